/*
 * Turns any object into GZIP-compressed Java serialization bytes and back. compress writes through
 * ObjectOutputStream, then GZIPOutputStream, into an in-memory buffer, and unCompress reads the
 * same chain in reverse. Either failure is logged and rethrown as a RuntimeException carrying a
 * localized message.
 */
package com.galnovex.iuap.formula.formulaset.compress;

import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GZipCompressStrategy implements ICompressStragety {
    private Logger logger = LoggerFactory.getLogger(GZipCompressStrategy.class);


    /**
     * originData and everything it references must be Serializable; otherwise writeObject throws,
     * and the caller gets a RuntimeException instead of data.
     */
    public ByteCompressedData compress(Object originData) {
        ObjectOutputStream zipObjectOut = null;
        ByteArrayOutputStream byteOut=null;
        try {
            byteOut=new ByteArrayOutputStream();
            GZIPOutputStream zipOut = new GZIPOutputStream(byteOut);
            zipObjectOut=new ObjectOutputStream(zipOut);
            zipObjectOut.writeObject(originData);
        }catch(Exception e){
            logger.error("",e);
            throw new RuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase","GZipCompressStrategy-0000"));
        }finally{
            // Closing the object stream also closes the GZIP stream, which finishes it and writes
            // the GZIP trailer. This is why the bytes are read from byteOut only after this
            // finally block; reading them earlier would give an incomplete GZIP stream.
            try{
                if(zipObjectOut!=null){
                    zipObjectOut.close();
                }
            }catch(IOException e){
                logger.error("",e);
            }
        }
        return new ByteCompressedData(byteOut.toByteArray());
    }


    /**
     * data must be a ByteCompressedData whose bytes came from compress. Any other implementation
     * fails the cast, and corrupt bytes fail in the GZIP or object reader; both cases surface as a
     * RuntimeException.
     */
    public Object unCompress(ICompressedData data) {
        ObjectInputStream in=null;
        Object orginData=null;
        try{
            in=new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(((ByteCompressedData)data).getBytes())));
            orginData=in.readObject();
        }catch(Exception e){
            logger.error("",e);
            throw new RuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase","GZipCompressStrategy-0001"));
        }finally{
            try{
                if(in!=null){in.close();}
            }catch(IOException e){
                logger.error("",e);
            }
        }
        return orginData;
    }

}
