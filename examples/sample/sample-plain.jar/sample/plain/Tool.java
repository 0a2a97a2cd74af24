package sample.plain;

/** A class of a module without beans.xml: no bean archive. */
public class Tool
{
}
