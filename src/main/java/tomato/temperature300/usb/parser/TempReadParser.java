/*
 * Decodes the first 19 bytes of a frame as ASCII text: three groups, each a one-digit sign flag
 * followed by a five-character value, and then a one-digit version. Byte 19, the checksum, is not
 * read.
 */
package tomato.temperature300.usb.parser;

import java.nio.ByteBuffer;

public  class TempReadParser extends BasePacket {
    private Object result;

    public TempReadParser(byte[] packet) throws Exception {

        // The view is limited to 19 bytes, and the reads below take exactly 1 + 5 + 1 + 5 + 1 + 5
        // + 1 of them.
        ByteBuffer buffer = ByteBuffer.wrap(packet, 0, 19);

        byte[] obj_sign = {buffer.get()}; //0
        byte[] obj = new byte[5];
        buffer.get(obj); //1,2,3,4,5

        byte[] human_sign = {buffer.get()}; //6
        byte[] human = new byte[5];
        buffer.get(human); //7,8,9,10,11

        byte[] ambie_sign = {buffer.get()}; //12
        byte[] ambie = new byte[5];
        buffer.get(ambie); //13,14,15,16,17

        byte[] status = {buffer.get()}; //18

        // Each flag must be a digit, or parseInt throws and the constructor fails.
        int objTempSign = Integer.parseInt(new String(obj_sign));
        int humanTempSign = Integer.parseInt(new String(human_sign));
        int ambientTempSign = Integer.parseInt(new String(ambie_sign));

        // Letter F is stripped and spaces trimmed before parsing, so "F3650" gives 3650.
        float objTemp = Integer.parseInt(new String(obj).replace("F","").trim());
        float humanTemp = Integer.parseInt(new String(human).replace("F","").trim());
        float ambientTemp = Integer.parseInt(new String(ambie).replace("F","").trim());

        int version = Integer.parseInt(new String(status));

        // A flag of 1 makes the value negative; any other digit leaves it positive.
        if (objTempSign == 1) objTemp = objTemp * -1;
        if (humanTempSign == 1) humanTemp = humanTemp * -1;
        if (ambientTempSign == 1) ambientTemp = ambientTemp * -1;

        result = new Temp(objTemp, humanTemp, ambientTemp, version);
    }

    public Object getItem() {
        return result;
    }
}
