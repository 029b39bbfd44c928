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
