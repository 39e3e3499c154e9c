/*
 * Declares this module's data-binding mapper, which holds an empty, zero-capacity id map.
 */
package com.prinelio.base_res;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray idMap = new SparseIntArray(0);

}
