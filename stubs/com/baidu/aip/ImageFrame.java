// Stand-in for the face SDK's camera frame (com.baidu.aip.ImageFrame).
package com.baidu.aip;

public class ImageFrame {
}
