// Stand-in: a small replacement for the tracing library that no registry serves. It has only the
// members that this project calls.
package com.ibm.jutil.tracing;

/** Creates the tracers, one for each component. */
public class TracerFactory
{
	private static final TracerFactory INSTANCE = new TracerFactory();

	/** @return the one factory */
	public static TracerFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @param group the group, such as "SystemMgmt"
	 * @param name the component in that group
	 * @return a tracer that names both in what it prints
	 */
	public Tracer createTracer(String group, String name)
	{
		return new Tracer(group + "." + name);
	}
}
