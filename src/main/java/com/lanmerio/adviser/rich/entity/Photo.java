package com.lanmerio.adviser.rich.entity;

/** A picture on the device that the editor can select. */
public class Photo {
}
