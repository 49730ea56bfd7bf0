// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.intf;

public interface IFuncCall {
    String name();

    FuncResponse run(TContext tc, ParameterTable rf, String line) throws ParamIncertitudeException, DataInvalidException;
}
