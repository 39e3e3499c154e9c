// Stand-in for Matisse's GlideEngine (named as the app calls it; see Matisse.java).
package com.zhihu.matisse.engine.a;

import com.zhihu.matisse.engine.ImageEngine;

public class a implements ImageEngine {
}
