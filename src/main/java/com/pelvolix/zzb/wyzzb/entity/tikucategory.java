package com.pelvolix.zzb.wyzzb.entity;

/**
 * A question-bank category of a province: the same row shape as a course category, in its own table.
 */
public class tikucategory extends category {
}
