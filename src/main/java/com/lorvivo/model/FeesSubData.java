package com.lorvivo.model;

/**
 * One entry of a fees term; FeesDetailsData only holds these.
 */
public class FeesSubData {
}
