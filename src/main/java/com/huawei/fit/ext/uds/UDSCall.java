/*
 * Exposes each method of S3ServiceTest whose name ends in "Test" as a named function call,
 * registered with CallUtil under "uds_" plus the name without that suffix. regist scans the class
 * and wraps each match in a UDSCall that holds the class, the Method and whether it is static.
 * When run gets a raw argument line, it splits it, expands each argument against the parameter
 * table, converts the arguments to the method's parameter types and invokes the method
 * reflectively. The returned Map, round-tripped through JSON, becomes the FuncResponse entity, and
 * a failed invocation becomes a response with code 1000000 and httpcode "-1".
 */
package com.huawei.fit.ext.uds;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.fastj.fit.fcall.CallUtil;
import org.fastj.fit.intf.DataInvalidException;
import org.fastj.fit.intf.FuncResponse;
import org.fastj.fit.intf.IFuncCall;
import org.fastj.fit.intf.ParamIncertitudeException;
import org.fastj.fit.intf.ParameterTable;
import org.fastj.fit.intf.TContext;
import org.fastj.fit.log.LogUtil;
import org.fastj.fit.tool.JSONHelper;
import org.fastj.fit.tool.StringUtil;

/**
 * 
 * @brief Reflective function call for UDS test methods <br>
 *        UDS FIT TEST<br>
 * 
 */
public class UDSCall implements IFuncCall {
    /**
     * Name under which this call is registered and reported; a method named listBucketsTest would
     * give "uds_listBuckets".
     */
    private String key = null;

    /**
     * Class that declares func; run only uses it to create a new instance when the method is not
     * static.
     */
    private Class<?> tool = null;

    private Method func = null;
    private boolean isStatic = true;

    public UDSCall(String call, Class<?> clazz, Method m, boolean isstatic) {
        this.key = call;
        this.tool = clazz;
        this.func = m;
        this.isStatic = isstatic;
    }

    public String name() {
        return this.key;
    }

    public FuncResponse run(TContext tc, ParameterTable rf, String line)
            throws ParamIncertitudeException, DataInvalidException {
        String[] args = StringUtil.readFuncParam(line);
        Class<?>[] paraTypes = this.func.getParameterTypes();
        // The count must match exactly, so no defaults are filled in and no variable-length
        // argument lists are accepted.
        if (paraTypes.length != args.length) {
            throw new DataInvalidException(
                    "Parameter is not match to the Func: exp=" + paraTypes.length + " , real=" + args.length);
        }

        // Expansion against rf happens only after the count check, so the count is taken from the
        // raw line.
        for (int i = 0; i < args.length; i++) {
            args[i] = StringUtil.expend(args[i], rf);
        }

        Object[] oArgs = getArgs(args, paraTypes);
        Map<String, Object> respObj = null;
        FuncResponse fr = new FuncResponse();
        try {
            Object resp = null;
            if (this.isStatic) {
                resp = this.func.invoke(null, oArgs);
            } else {
                // A fresh instance is made on every call, so non-static test methods share no
                // instance state between calls; Class.newInstance needs a no-argument constructor.
                resp = this.func.invoke(this.tool.newInstance(), oArgs);
            }

            // A result that is not a Map throws ClassCastException here, and the catch below turns
            // it into a failure response.
            respObj = (Map) resp;
            respObj = JSONHelper.getJson(JSONHelper.jsonString(respObj));
            fr.setCode(0);
        } catch (Exception e) {
            LogUtil.error("Exec UDS call fail: ", e);
            respObj = new HashMap<String, Object>();
            respObj.put("httpcode", "-1");
            respObj.put("phrase", "Call fail:" + e.getMessage());
            fr.setCode(1000000);
        }
        fr.setEntity(respObj);
        // Records the registered name, two spaces and the raw, unexpanded argument line.
        fr.setRequest(this.key + "  " + line);
        return fr;
    }

    /**
     * The literal "None" in any case becomes null for String and String[] parameters. A String[]
     * value is parsed as a JSON array such as ["a","b"], primitives go through getTypeVlaue, and
     * any other type throws ParamIncertitudeException.
     */
    private Object[] getArgs(String[] args, Class<?>[] types) throws ParamIncertitudeException {
        Object[] rlt = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == String.class) {
                rlt[i] = "None".equalsIgnoreCase(args[i]) ? null : args[i];
            } else if ("[Ljava.lang.String;".equals(types[i].getName())) {
                rlt[i] = "None".equalsIgnoreCase(args[i]) ? null : getRespBean(args[i], new TypeReference<String[]>() {
                });
            } else if (types[i].isPrimitive()) {
                rlt[i] = getTypeVlaue(types[i], args[i]);
            } else {
                throw new ParamIncertitudeException("Not String or Primitive Type: " + types[i].getName());
            }
        }

        return rlt;
    }

    /**
     * Logs and returns null instead of throwing when the content cannot be read as the target
     * type, so a malformed String[] argument reaches the test method as null.
     */
    public static <T> T getRespBean(String content, TypeReference<T> t) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            T respBean = mapper.readValue(content, t);

            return respBean;
        } catch (JsonParseException e) {
            LogUtil.error("JsonParseException: " + content);
        } catch (JsonMappingException e) {
            LogUtil.error("JsonMappingException: " + content);
        } catch (Exception e) {
            LogUtil.error(content, e);
        }
        return null;
    }

    /**
     * Malformed numbers throw NumberFormatException, which leaves run before its try block. A char
     * takes only the first character, and an empty string throws StringIndexOutOfBoundsException.
     * For boolean, only "true" in any case gives true.
     */
    private Object getTypeVlaue(Class<?> type, String value) {
        if (type == int.class) {
            return new Integer(value);
        } else if (type == long.class) {
            return new Long(value);
        } else if (type == boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == byte.class) {
            return Byte.valueOf(value);
        } else if (type == char.class) {
            return new Character(value.charAt(0));
        } else if (type == short.class) {
            return new Short(value);
        } else if (type == float.class) {
            return new Float(value);
        } else if (type == double.class) {
            return new Double(value);
        } else if (type == String.class) {
            return value;
        }

        return null;
    }

    public static void regist() {
        registRFUDS();
    }

    private static void registRFUDS() {
        /** Register the UDS KeyWord **/
        LogUtil.trace("Start Load UDS Test Interface : S3ServiceTest");
        // Only methods declared directly on S3ServiceTest are scanned, not inherited ones, and a
        // matching name is registered whatever its visibility.
        Class<?> c = S3ServiceTest.class;
        /** Get the Method for the KeyWord **/
        for (Method md : c.getDeclaredMethods()) {
            String name = md.getName();
            if (name.endsWith("Test")) {
                name = "uds_" + name.substring(0, name.length() - "Test".length());
                boolean isStaticMethod = Modifier.isStatic(md.getModifiers());
                // Unsupported parameter types are only logged here; the method is still
                // registered, and calls to it then fail in getArgs.
                checkParamUnkown(name, md.getParameterTypes());
                CallUtil.regist(new UDSCall(name, c, md, isStaticMethod));
            }
        }
    }

    private static void checkParamUnkown(String name, Class<?>[] types) {
        for (Class<?> c : types) {
            if (!c.isPrimitive() && c != String.class && !"[Ljava.lang.String;".equals(c.getName())) {
                LogUtil.error("Has Not String or pritype: {} ----> {}", name, c.getName());
            }
        }
    }
}
