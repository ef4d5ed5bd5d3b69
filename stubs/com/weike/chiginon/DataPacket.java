// Stand-in for the wristband's data packet (com.weike.chiginon.DataPacket).
package com.weike.chiginon;

import java.io.Serializable;
import java.util.ArrayList;

public class DataPacket implements Serializable {
    public int commandID;
    public ArrayList<Byte> data = new ArrayList<>();
}
