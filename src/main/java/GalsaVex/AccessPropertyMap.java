/*
 * Holds one named set of typed properties that belongs to a PropertyStore, keyed by the normalized
 * property name. Every insertion goes through createProperty, which takes the type and ddl flag
 * from the static table of known names. For any other name with no type given, it infers the type
 * from the value's Java class. Lookups normalize the name the same way put does, so spellings that
 * normalizeName folds together reach the same entry. Changes stay in memory until flush asks the
 * owner to save.
 */
package GalsaVex;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class AccessPropertyMap extends BasePropertySet<Property> implements PropertyMap {
    /**
     * Static table from property name to default type and forced ddl flag, filled once by the
     * static block below; createProperty looks names up exactly as given, without normalizeName,
     * so only these exact spellings match.
     */
    private static final HashMap<String, PropertyDefinition> knownProperties = new HashMap();
    private final String name;
    private final short flags;
    /**
     * Keyed by SessionHost.normalizeName of each property name; putting a name that normalizes to
     * an existing key replaces that entry.
     */
    private final HashMap<String, Property> properties;
    private final PropertyStore owner;

    /**
     * Default type and ddl marker for one known name; the ddl value is OR-ed into the caller's
     * flag, so it can force ddl on but never turn it off.
     */
    static final class PropertyDefinition {
        private final DataType type;
        private final boolean ddl;

        PropertyDefinition(DataType valueType, boolean ddl) {
            this.type = valueType;
            this.ddl = ddl;
        }

        boolean isDdl() {
            return this.ddl;
        }

        DataType getType() {
            return this.type;
        }
    }

    static {
        // Entries with true as second argument, such as Required and ValidationRule, are always
        // created as ddl; the others keep whatever flag the caller passes.
        knownProperties.put("AccessVersion", new PropertyDefinition(DataType.TEXT, false));
        knownProperties.put("Title", new PropertyDefinition(DataType.TEXT, false));
        knownProperties.put("Author", new PropertyDefinition(DataType.TEXT, false));
        knownProperties.put("Company", new PropertyDefinition(DataType.TEXT, false));
        knownProperties.put("DefaultValue", new PropertyDefinition(DataType.LONG_TEXT, true));
        knownProperties.put("Required", new PropertyDefinition(DataType.BOOLEAN, true));
        knownProperties.put("AllowZeroLength", new PropertyDefinition(DataType.BOOLEAN, true));
        knownProperties.put("DecimalPlaces", new PropertyDefinition(DataType.BYTE, true));
        knownProperties.put("Format", new PropertyDefinition(DataType.TEXT, true));
        knownProperties.put("InputMask", new PropertyDefinition(DataType.TEXT, true));
        knownProperties.put("Caption", new PropertyDefinition(DataType.LONG_TEXT, false));
        knownProperties.put("ValidationRule", new PropertyDefinition(DataType.TEXT, true));
        knownProperties.put("ValidationText", new PropertyDefinition(DataType.TEXT, true));
        knownProperties.put("GUID", new PropertyDefinition(DataType.GUID, true));
        knownProperties.put("Description", new PropertyDefinition(DataType.LONG_TEXT, false));
        knownProperties.put("ResultType", new PropertyDefinition(DataType.BYTE, true));
        knownProperties.put("Expression", new PropertyDefinition(DataType.LONG_TEXT, true));
        knownProperties.put("DisplayControl", new PropertyDefinition(DataType.SHORT, false));
        knownProperties.put("TextFormat", new PropertyDefinition(DataType.BYTE, false));
        knownProperties.put("IMEMode", new PropertyDefinition(DataType.BYTE, false));
        knownProperties.put("IMESentenceMode", new PropertyDefinition(DataType.BYTE, false));
    }

    /**
     * Starts with no properties; flags is only handed back by getFlags.
     */
    public AccessPropertyMap(String name, short flags, PropertyStore owner) {
        this.properties = new HashMap();
        this.name = name;
        this.flags = flags;
        this.owner = owner;
    }

    public static Property createProperty(String name, DataType datatype, Object value) throws Exception {
        // Passes false, so the result is ddl only when the name is a known ddl property.
        return createProperty(name, datatype, value, false);
    }

    public static Property createProperty(String name, DataType datatype, Object value, boolean flag) throws Exception {
        PropertyDefinition propertyDefinition = (PropertyDefinition) knownProperties.get(name);
        // Unwrapped before the type is resolved, so a WrappedValue holding a String is typed as
        // TEXT rather than rejected.
        if (value instanceof WrappedValue) {
            value = ((WrappedValue) value).unwrap();
        }
        if (propertyDefinition != null) {
            // An explicit datatype wins over the known default; for example
            // createProperty("Required", null, true) yields BOOLEAN with ddl true.
            datatype = datatype == null ? propertyDefinition.getType() : datatype;
            flag |= propertyDefinition.isDdl();
        } else if (datatype == null) {
            if (value instanceof String) {
                datatype = DataType.TEXT;
            } else if (value instanceof Boolean) {
                datatype = DataType.BOOLEAN;
            } else if (value instanceof Byte) {
                datatype = DataType.BYTE;
            } else if (value instanceof Short) {
                datatype = DataType.SHORT;
            } else if (value instanceof Integer) {
                datatype = DataType.INT;
            } else if (value instanceof Float) {
                datatype = DataType.FLOAT;
            } else if (value instanceof Double) {
                datatype = DataType.DOUBLE;
            } else if ((value instanceof Date) || (value instanceof DateTimeValue)) {
                datatype = DataType.DATE_TIME;
            } else if (value instanceof byte[]) {
                datatype = DataType.BINARY;
            } else if (value instanceof Long) {
                datatype = DataType.LONG;
            } else {
                throw Helpers.illegalArgumentError("Could not determine type for property " + name + " with value " + value);
            }
        }
        // When the name is unknown and a type was given, that type is kept as passed, with no
        // check that the value fits it.
        return new PropertyImpl(name, datatype, value, flag);
    }

    public String getName() {
        return this.name;
    }

    public short getFlags() {
        return this.flags;
    }

    public PropertyStore getOwner() {
        return this.owner;
    }

    @Override
    public boolean isEmpty() {
        // True for a fresh map or one where put was never called.
        return this.properties.size() == 0;
    }

    public Property getProperty(String name) {
        // The name is normalized first, so it matches whatever spelling put stored; an unknown
        // name gives null.
        return (Property) this.properties.get(SessionHost.normalizeName(name));
    }

    @Override
    public Object getValue(String name) {
        return getValue(name, null);
    }

    @Override
    public Object getValue(String name, Object defaultValue) {
        Property property = getProperty(name);
        // A stored property whose value is null is treated like a missing one, so the default
        // comes back in both cases.
        return (property == null || property.getValue() == null) ? defaultValue : property.getValue();
    }

    @Override
    public void addAll(Iterable<Property> properties) throws Exception {
        // A null iterable adds nothing; each element is rebuilt through put, so known names get
        // their ddl flag forced on.
        if (properties != null) {
            for (Property property : properties) {
                add(property);
            }
        }
    }

    public PropertyImpl add(Property property) throws Exception {
        // Returns the new PropertyImpl now stored in the map, not the instance passed in.
        return put(property.getName(), property.getType(), property.getValue(), property.isDdl());
    }

    public PropertyImpl put(String name, DataType datatype, Object value, boolean flag) throws Exception {
        // The cast holds because createProperty only constructs PropertyImpl; if type inference
        // throws, the map is left unchanged.
        PropertyImpl property = (PropertyImpl) createProperty(name, datatype, value, flag);
        this.properties.put(SessionHost.normalizeName(name), property);
        return property;
    }

    @Override
    public Iterator<Property> iterator() {
        // Order follows HashMap buckets, not insertion order.
        return this.properties.values().iterator();
    }

    @Override
    public void flush() throws Exception {
        // Saving is done by the owning store; this map itself only keeps values in memory.
        getOwner().save();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // An empty map name prints as <DEFAULT>; entries follow as their own toString, joined by
        // commas without spaces, for example name {a,b}.
        stringBuilder.append("".equals(getName()) ? "<DEFAULT>" : getName()).append(" {");
        Iterator it = iterator();
        while (it.hasNext()) {
            stringBuilder.append(it.next());
            if (it.hasNext()) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Exposes getters only, so every property's state comes from its constructor.
     */
    public static final class PropertyImpl implements Property {
        private final String name;
        private final DataType type;
        private final boolean ddl;
        private Object value;

        public PropertyImpl(String name, DataType datatype, Object obj, boolean flag) {
            this.name = name;
            this.type = datatype;
            this.ddl = flag;
            this.value = obj;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public DataType getType() {
            return this.type;
        }

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public boolean isDdl() {
            return this.ddl;
        }

        @Override
        public String toString() {
            Object shown = getValue();
            // Byte arrays are shown as hex text through MimeUtils rather than as an array identity
            // string; a conversion failure is rethrown unchecked, so toString needs no throws
            // clause.
            if (shown instanceof byte[]) {
                try {
                    shown = MimeUtils.toHexString((byte[]) shown);
                } catch (Exception e) {
                    throw Helpers.runtimeWrap(e);
                }
            }
            StringBuilder builder = new StringBuilder().append(getName()).append("[").append(getType());
            // Gives name[type:ddl]=value for ddl properties and name[type]=value for the rest.
            Object suffix = this.ddl ? ":ddl" : "";
            return builder.append(suffix).append("]=").append(shown).toString();
        }
    }
}
