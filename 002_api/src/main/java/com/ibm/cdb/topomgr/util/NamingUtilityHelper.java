package com.ibm.cdb.topomgr.util;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Anchors the resource /meta.ser: the serialized meta data (ObjectClass) of each model class,
 * one after the other. The build writes it with main, given the file.
 */
public class NamingUtilityHelper {

    public static void main(String[] args) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[0]))) {
            for (Object oc : MetaDataHelper.getFlatMetaData())
                out.writeObject(oc);
        }
    }
}
