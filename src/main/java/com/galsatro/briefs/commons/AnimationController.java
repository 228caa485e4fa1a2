package com.galsatro.briefs.commons;

/**
 * Animations of the main screen.
 */
public class AnimationController {
}
