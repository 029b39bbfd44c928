package com.weldario.app.article.activity;

/** Placeholder for the sign-in screen until it lands (the pom's pending-login profile). */
public class ArticleLoginActivity extends android.app.Activity {
}
