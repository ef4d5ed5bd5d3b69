// Stand-in for the wristband's broadcast command (com.weike.chiginon.BroadcastData).
package com.weike.chiginon;

import java.io.Serializable;

public class BroadcastData implements Serializable {
    public int commandID;
    public Serializable data;
}
