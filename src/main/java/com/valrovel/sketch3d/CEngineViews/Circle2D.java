package com.valrovel.sketch3d.CEngineViews;

/**
 * Object representation of a Circle2D
 */
public class Circle2D {
}
