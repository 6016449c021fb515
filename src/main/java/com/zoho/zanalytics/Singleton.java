/*
 * Static slots through which package code reaches the single shared engine and lifecycle-callback
 * instances.
 */
package com.zoho.zanalytics;

class Singleton {
    static EngineImpl engine;
    static StrokesImpl strokes;
    static ShakeForFeedbackEngine shakeForFeedbackEngine;
    static ShakeForFeedbackStrokes feedbackStrokes;
 }
