package com.valsavik.HouseInspection.activity;

/**
 * The picture picker under the name the user centre starts; ActivitySelectPicture does the work.
 */
public class ActivityChoosePicture extends ActivitySelectPicture {
}
