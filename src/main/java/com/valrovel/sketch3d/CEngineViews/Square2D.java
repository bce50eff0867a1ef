package com.valrovel.sketch3d.CEngineViews;

/**
 * Object representation of a Square2D
 */
public class Square2D {



}
