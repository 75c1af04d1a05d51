/*
 * Empty class that declares no fields, constructors or methods of its own.
 */
package com.lanmerio.adviser.entitiy;

public class Message {
}
