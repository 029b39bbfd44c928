/*
 * Shared by the preview pages. jietubegin() readies the page to be taken as a picture; a page
 * whose own scripts bring no editor gets one that puts the note in its div.text.
 */
function jietubegin() {
    document.body.className += ' jietu';
}
if (!window.zss_editor) {
    var zss_editor = {
        text: function () { return document.querySelector('div.text') || document.body; },
        setHTML: function (html) { zss_editor.text().innerHTML = html; },
        setFontFaMily: function (name) { zss_editor.text().style.fontFamily = name; }
    };
}
