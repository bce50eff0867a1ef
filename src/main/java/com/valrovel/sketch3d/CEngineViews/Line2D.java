package com.valrovel.sketch3d.CEngineViews;

/**
 * Object representation of a Line2D
 */
public class Line2D {



}
