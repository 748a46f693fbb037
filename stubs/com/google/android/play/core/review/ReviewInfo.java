package com.google.android.play.core.review;

/** Stand-in for Play review's ReviewInfo: the token of one review flow. */
public class ReviewInfo {
    ReviewInfo() {
    }
}
