/*
 * Console entry point that only prints a fixed greeting line and exits.
 */
package org.dratenix;

/**
 * Hello world!
 *
 */
public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
