// Stand-in for Matisse's ImageEngine (see Matisse.java); the stand-in picker shows no thumbnails.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
