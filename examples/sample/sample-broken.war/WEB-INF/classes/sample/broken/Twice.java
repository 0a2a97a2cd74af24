/*
 * Declares one int field to be filled from the env-entry named limit.
 */
package sample.broken;

import javax.annotation.Resource;

/** A managed bean whose env-entry is bound twice. */
public class Twice
{
    @Resource(name = "limit")
    private int limit;
}
