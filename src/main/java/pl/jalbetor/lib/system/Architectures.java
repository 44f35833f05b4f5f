/*
 * Four platform labels that mix CPU types and operating systems.
 */
package pl.jalbetor.lib.system;

public enum Architectures {
	x86_64, 
	PPC, 
	Linux, 
	Android
}
