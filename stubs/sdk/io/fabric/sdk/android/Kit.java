// Stand-in for the Fabric SDK (Kit): the base of the kits handed to Fabric.with; it does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
