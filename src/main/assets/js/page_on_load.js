var fitImages = function() {
	var w = document.documentElement.clientWidth;
	var imgs = document.getElementsByTagName('img');
	for (var i = 0; i < imgs.length; i++) {
		imgs[i].style.maxWidth = w + 'px';
		imgs[i].style.height = 'auto';
	}
};
fitImages();
window.addEventListener('load', fitImages, false);
