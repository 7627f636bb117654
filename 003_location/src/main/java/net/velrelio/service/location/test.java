/*
 * Declares an empty class with no members in the base package.
 */
package net.velrelio.service.location;

public class test {
}
