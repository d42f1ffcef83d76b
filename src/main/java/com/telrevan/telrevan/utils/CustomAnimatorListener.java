package com.telrevan.telrevan.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing, so callers override only the ones they need.
 */
public class CustomAnimatorListener extends AnimatorListenerAdapter {
}
