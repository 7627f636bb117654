/*
 * Declares an empty public class named test with no members.
 */
package net.velrelio.service.delivery.api;

public class test
{
}
