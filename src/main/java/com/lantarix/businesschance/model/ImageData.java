package com.lantarix.businesschance.model;

/** 大图浏览列表中的一项 */
public class ImageData {
}
