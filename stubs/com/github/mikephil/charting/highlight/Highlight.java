// Stand-in for the chart library's highlighted point (com.github.mikephil.charting.highlight.Highlight).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
