/*
 * Declares a program entry point whose main method does nothing when run.
 */
package net.velrelio.service.uc;

public class Main
{
    public static void main( String[] args )
    {
    }
   
}
