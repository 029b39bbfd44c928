/* The IndesignTheme page's editor: the article's html lives in #content. */
var zss_editor = {
    setHTML: function (html) { document.getElementById('content').innerHTML = html; },
    getHTML: function () { return document.getElementById('content').innerHTML; },
    setFontFaMily: function (name) { document.getElementById('content').style.fontFamily = name; }
};
var cj_editor = {
    init: function (html, platform) {
        zss_editor.setHTML(html);
        document.body.className = platform;
    }
};
/* For the app's editor: the article is reported to its "android_editor" interface as it changes. */
zss_editor.report = function () {
    if (window.android_editor) {
        android_editor.onContentChange(zss_editor.getHTML());
    }
};
zss_editor.insertHTML = function (html) {
    var content = document.getElementById('content'), sel = window.getSelection();
    if (sel.rangeCount && content.contains(sel.anchorNode)) {
        document.execCommand('insertHTML', false, html);
    } else {
        content.insertAdjacentHTML('beforeend', html);
    }
    zss_editor.report();
};
document.addEventListener('input', zss_editor.report);
