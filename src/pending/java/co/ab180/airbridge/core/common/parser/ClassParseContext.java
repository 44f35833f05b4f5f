/*
 * Prepares parsing support for one class. It creates the Rule named by the class's RuleWith
 * annotation and gives that rule a map from each SerializedName-annotated field to its serialized
 * name. Construction fails with IllegalAccessException when the annotation or the rule is missing.
 */
package co.ab180.airbridge.core.common.parser;

import co.ab180.airbridge.core.common.parser.define.Rule;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClassParseContext {

    private final String className;
    private final Rule<Object> rule;

    public ClassParseContext(Class<? extends Object> clazz) throws IllegalAccessException, InstantiationException {
        Rule<Object> ruleInstance = null;
        this.className = clazz.getName();
        if (!clazz.isAnnotationPresent(RuleWith.class)) {
            throw new IllegalAccessException();
        }
        RuleWith annotation = clazz.getAnnotation(RuleWith.class);
        if (annotation != null) {
            Class<?> ruleClass = annotation.value();
            if (ruleClass != null) {
                // newInstance needs an accessible no-argument constructor. A class that is not a
                // Rule fails the cast here with ClassCastException.
                ruleInstance = (Rule) ruleClass.newInstance();
            }
        }
        if (ruleInstance == null) {
            throw new IllegalAccessException();
        }
        this.rule = ruleInstance;
        SerializedName serializedName;
        Map<String, String> classParseInfo = new LinkedHashMap<>();
        Field[] declaredFields = clazz.getDeclaredFields();
        // Only fields declared on this class are scanned. Unannotated fields get no entry, so
        // lookupInfo returns an empty string for them; for example, a field time annotated with ts
        // adds time to ts.
        for (int i = 0; i < declaredFields.length; i++) {
            Field field = declaredFields[i];
            if (field.isAnnotationPresent(SerializedName.class) && (serializedName = field.getAnnotation(SerializedName.class)) != null) {
                classParseInfo.put(field.getName(), serializedName.value());
            }
        }
        this.rule.setClassParseInfo$airbridge_release(classParseInfo);
    }

    public final String getName() {
        return this.className;
    }

    public final Rule<Object> getRule() {
        return this.rule;
    }
}
