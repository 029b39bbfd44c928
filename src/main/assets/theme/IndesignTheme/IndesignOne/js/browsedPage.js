/* The IndesignOne page as it is browsed: the article is shown, not edited. */
document.getElementById('content').removeAttribute('contenteditable');
