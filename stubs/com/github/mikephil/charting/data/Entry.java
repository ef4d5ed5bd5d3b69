// Stand-in for the chart library's data point (com.github.mikephil.charting.data.Entry).
package com.github.mikephil.charting.data;

public class Entry {
}
