/*
 * Turns a reply code and optional text into a readable message using RequestHandler's codes. OK
 * gives "ok", DENIED adds the text only when it is non-empty, ERROR uses the text or a default
 * when it is null, AUTHFAILED ignores the text, and any other code is reported as unrecognizable.
 */
package com.oblaro.cachalot.eru;

class ServerResponse
{
    byte
        code;
    String
        description;
        
    ServerResponse(byte code,String description)
    {
        this.code = code;
        this.description = description;
    }    
        
    public String toString()
    {
        if (code==RequestHandler.OK[0])
            return "ok";
        else
        if (code==RequestHandler.DENIED)
            return "action denied"+
                   (description!=null && description.length()>0
                    ?" - "+description
                    :"");
        else
        if (code==RequestHandler.ERROR[0])
            return
                (description!=null
                    ?description
                    :"server-side error occured");
        else
        if (code==RequestHandler.AUTHFAILED[0])
            return
                "wrong password";
        else
            return
                "server returned unrecognizable response";
    }
}//ServerResponse
