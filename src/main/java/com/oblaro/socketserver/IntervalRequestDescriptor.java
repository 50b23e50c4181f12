/*
 * Matches request descriptors in an inclusive range: startnumber 10 and endnumber 12 accept 10, 11
 * and 12, and a start above the end matches nothing.
 */
package com.oblaro.socketserver;

public class IntervalRequestDescriptor extends RequestDescriptor
{

    private short
        startnumber,
        endnumber;
        
public IntervalRequestDescriptor(short STARTNUMBER,short ENDNUMBER,RequestHandler HANDLER,int TIMEOUT,int LINGER,boolean NODELAY)
{
    super(HANDLER,TIMEOUT,LINGER,NODELAY);
    startnumber = STARTNUMBER;
    endnumber = ENDNUMBER;
}//IntervalRequestDescriptor

protected boolean contains(short REQUESTDESCRIPTOR)
{
    return startnumber<=REQUESTDESCRIPTOR&&REQUESTDESCRIPTOR<=endnumber;
}

public String toString()
{
    return "IntervalRequestDescriptor(startnumber="+startnumber+",endnumber="+endnumber+",handler="+getHandler()+")";
}

}//IntervalRequestDescriptor
