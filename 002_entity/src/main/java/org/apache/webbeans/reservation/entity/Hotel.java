/*
 * Maps a hotel record (city, country, name, star rating, generated int id and a version column) to
 * a JPA entity and sends every property access through an optional OpenJPA StateManager. The six
 * persistent fields share one index scheme, local position plus pcInheritedFieldCount: city 0,
 * country 1, id 2, name 3, star 4, version 5. The name, type and flag arrays, the switch
 * statements and the static pc accessors all follow that order. Public getters and setters call
 * the static pc helpers, which touch the field directly when no manager is attached and report the
 * access to the manager otherwise.
 */
package org.apache.webbeans.reservation.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Version;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.IntId;
import org.apache.openjpa.util.InternalException;

@Entity
public class Hotel implements PersistenceCapable
{
    @Column(nullable = false, length = 100)
    private String city;

    @Column(nullable = false, length = 100)
    private String country;

    /**
     * Filled by the database on insert, so the class offers getId but no public setter;
     * pcCopyKeyFieldsFromObjectId also writes it from an IntId.
     */
    @Id
    @GeneratedValue
    private int id;

    @Column(length = 100, nullable = false)
    private String name;

    @Column
    private int star;

    /**
     * Optimistic-lock counter; pcIsDetached also reads it when no manager or detached state is
     * present.
     */
    @Version
    private int version;

    public Hotel()
    {
    }

    public String getCity()
    {
        // Goes through pcGetcity rather than reading city, so an attached manager is told about
        // the read; the other getters and setters follow the same pattern.
        return pcGetcity(this);
    }

    public void setCity(String city)
    {
        pcSetcity(this, city);
    }

    public String getCountry()
    {
        return pcGetcountry(this);
    }

    public void setCountry(String country)
    {
        pcSetcountry(this, country);
    }

    public int getId()
    {
        return pcGetid(this);
    }

    public String getName()
    {
        return pcGetname(this);
    }

    public void setName(String name)
    {
        pcSetname(this, name);
    }

    public int getStar()
    {
        return pcGetstar(this);
    }

    public void setStar(int star)
    {
        pcSetstar(this, star);
    }

    protected int getVersion()
    {
        return pcGetversion(this);
    }

    /**
     * Never assigned, so it stays 0 and each field index equals its local position; for example,
     * star is index 0 + 4 = 4.
     */
    private static int pcInheritedFieldCount;
    private static String pcFieldNames[] = {
        "city", "country", "id", "name", "star", "version"
    };
    /**
     * Entries must match pcFieldNames position by position; the first String entry loads and
     * caches stringClass, and the later ones reuse the cached value.
     */
    private static Class pcFieldTypes[]={
        Hotel.stringClass != null?Hotel.stringClass:(Hotel.stringClass=classForName("java.lang.String")),
        Hotel.stringClass != null?Hotel.stringClass:(Hotel.stringClass=classForName("java.lang.String")),
        int.class,
        Hotel.stringClass != null?Hotel.stringClass:(Hotel.stringClass=classForName("java.lang.String")),
        int.class,
        int.class
    };

    private static byte pcFieldFlags[] = {
        26,
        26,
        26,
        26,
        26,
        21
    };
    private static Class pcPCSuperclass;
    protected transient StateManager pcStateManager;

    /**
     * Must equal the length of pcFieldNames, pcFieldTypes and pcFieldFlags, which is six.
     */
    protected static int pcGetManagedFieldCount()
    {
        return 6;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the method can be called from
     * static field initializers, where checked exceptions are not allowed.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException except)
        {
            throw new NoClassDefFoundError(except.getMessage());
        }
    }

    static Class stringClass;
    static Class hotelClass;

    /**
     * Resets every persistent field to the Java default, so a fresh instance carries no values
     * from the constructor.
     */
    protected void pcClearFields()
    {
        city=null;
        country=null;
        id=0;
        name=null;
        star=0;
        version=0;
    }


    public PersistenceCapable pcNewInstance(StateManager sm, Object obj, boolean clear)
    {
        final Hotel result = new Hotel();
        if(clear)
        result.pcClearFields();
        result.pcStateManager = sm;
        // obj must be an IntId, or the cast in pcCopyKeyFieldsFromObjectId throws
        // ClassCastException; only id is set from it.
        result.pcCopyKeyFieldsFromObjectId(obj);
        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
    {
        final Hotel result = new Hotel();
        if(clear)
        result.pcClearFields();
        result.pcStateManager = sm;
        return result;
    }

    public void pcReplaceField(int idx)
    {
        // Converts the absolute index to a local one; with no inherited fields, index 2 becomes
        // case 2 and id is replaced.
        int i=idx - pcInheritedFieldCount;
        if(i<0)throw new IllegalArgumentException();
        switch(i)
        {
            // Each case asks the manager for the new value and stores it, which is how
            // manager-held values reach the fields.
            case 0: city = (String)pcStateManager.replaceStringField(this, idx);return;
            case 1: country = (String)pcStateManager.replaceStringField(this, idx);return;
            case 2: id = pcStateManager.replaceIntField(this, idx);return;
            case 3: name = (String)pcStateManager.replaceStringField(this, idx);return;
            case 4: star = pcStateManager.replaceIntField(this, idx);return;
            case 5: version = pcStateManager.replaceIntField(this, idx);return;
            default: throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] fields)
    {
        for(int i=0;i<fields.length;i++)
            pcReplaceField(fields[i]);
    }


    /**
     * Mirror of pcReplaceField: it hands the current value of one field to the manager instead of
     * receiving one.
     */
    public void pcProvideField(int idx)
    {
        int i=idx - pcInheritedFieldCount;
        if(i<0)throw new IllegalArgumentException();
        switch(i)
        {
            case 0: pcStateManager.providedStringField(this, idx, city);return;
            case 1: pcStateManager.providedStringField(this, idx, country);return;
            case 2: pcStateManager.providedIntField(this, idx, id);return;
            case 3: pcStateManager.providedStringField(this, idx, name);return;
            case 4: pcStateManager.providedIntField(this, idx, star);return;
            case 5: pcStateManager.providedIntField(this, idx, version);return;
            default: throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] fields)
    {
        for(int i=0;i<fields.length;i++)
            pcProvideField(fields[i]);
    }


    protected void pcCopyField(Hotel sup, int idx)
    {
        int i=idx - pcInheritedFieldCount;
        if(i<0)throw new IllegalArgumentException();
        switch(i)
        {
            case 0: city = sup.city;return;
            case 1: country = sup.country;return;
            case 2: id = sup.id;return;
            case 3: name = sup.name;return;
            case 4: star = sup.star;return;
            case 5: version = sup.version;return;
            default: throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object sup,int[] fields)
    {
        Hotel supc=(Hotel)sup;
        // Both instances must share the same manager; two detached instances pass this check with
        // null managers but then fail the next one.
        if(supc.pcStateManager!=pcStateManager)
        {
            throw new IllegalArgumentException();
        }
        if(pcStateManager==null)
        {
            throw new IllegalStateException();
        }
        for(int i=0;i<fields.length;i++)
        {
            // Copies raw field values, bypassing the manager notifications that the pc setters
            // would send.
            pcCopyField(supc,fields[i]);
        }
    }

    public Object pcGetGenericContext()
    {
        if(pcStateManager!=null)
        {
            return pcStateManager.getGenericContext();
        }
        return null;
    }

    public Object pcFetchObjectId()
    {
        if(pcStateManager!=null)
        {
            return pcStateManager.fetchObjectId();
        }
        return null;
    }

    public boolean pcIsDeleted()
    {
        if(pcStateManager!=null)
        {
            return pcStateManager.isDeleted();
        }
        return false;
    }

    public boolean pcIsDirty()
    {
        if(pcStateManager!=null)
        {
            StateManager freshSM = pcStateManager;
            // The dirty check runs on the manager before isDirty is asked, so the answer reflects
            // the check.
            RedefinitionHelper.dirtyCheck(freshSM);
            return freshSM.isDirty();
        }
        return false;
    }

    public boolean pcIsNew()
    {
        if(pcStateManager!=null)
        {
            return pcStateManager.isNew();
        }
        return false;
    }

    public boolean pcIsPersistent()
    {
        if(pcStateManager!=null)
        {
            return pcStateManager.isPersistent();
        }
        return false;
    }

    public boolean pcIsTransactional()
    {
        if(pcStateManager!=null)
        {
            return pcStateManager.isTransactional();
        }
        return false;
    }

    public boolean pcSerializing()
    {
        if(pcStateManager!=null)
        {
            return pcStateManager.serializing();
        }
        return false;
    }

    public void pcDirty(String field)
    {
        if(pcStateManager!=null)
        {
            pcStateManager.dirty(field);
        }
    }

    public StateManager pcGetStateManager()
    {
        return pcStateManager;
    }

    public Object pcGetVersion()
    {
        // Without a manager the version field itself is boxed and returned, for example 3 becomes
        // Integer 3.
        return pcStateManager!=null?pcStateManager.getVersion():new Integer(version);
    }

    /**
     * Synchronized so two threads cannot swap managers at once; an attached manager decides what
     * replaces it, and the argument is assigned directly only when none is attached.
     */
    public synchronized void pcReplaceStateManager(StateManager sm)
        throws SecurityException
    {
        if(pcStateManager!=null)
        {
            pcStateManager = pcStateManager.replaceStateManager(sm);
        }
        else
        {
            pcStateManager = sm;
        }
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid)
    { 
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid)
    { 
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid)
    { 
        IntId o = (IntId)oid;
        // Stores the key from the IntId into the consumer's id slot, index 2 plus
        // pcInheritedFieldCount.
        consumer.storeIntField(2 + pcInheritedFieldCount, o.getId());
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid)
    { 
        IntId o = (IntId)oid;
        id = o.getId();
    }

    public Object pcNewObjectIdInstance()
    { 
        // Builds the identity from this instance's current id, caching the Hotel class object in
        // hotelClass on first use.
        return new IntId(hotelClass != null?hotelClass:(hotelClass=classForName("org.apache.webbeans.reservation.entity.Hotel")), id);
    }

    public Object pcNewObjectIdInstance(Object o)
    { 
        // The argument must be a String, or the cast throws ClassCastException; IntId derives the
        // id from it.
        return new IntId(hotelClass != null?hotelClass:(hotelClass=classForName("org.apache.webbeans.reservation.entity.Hotel")), (String)o);
    }

    private static final String pcGetcity(Hotel inst)
    {
        // With no manager the field is read directly and nothing is tracked.
        if(inst.pcStateManager == null)
            return inst.city;
        final int idx = 0 + pcInheritedFieldCount;
        // The manager is told which field is being read before the value is returned, giving it a
        // chance to supply the value first.
        inst.pcStateManager.accessingField(idx);
        return inst.city;
    }

    private static final void pcSetcity(Hotel inst ,String str)
    {
        if(inst.pcStateManager == null)
            {inst.city = str; return;}
        // The old and new values go to the manager, and the field is not written here; the
        // trailing 0 is passed as-is.
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 0, inst.city,str, 0);
    }

    private static final String pcGetcountry(Hotel inst)
    {
        if(inst.pcStateManager == null)
            return inst.country;
        final int idx = 1 + pcInheritedFieldCount;
        inst.pcStateManager.accessingField(idx);
        return inst.country;
    }

    private static final void pcSetcountry(Hotel inst ,String str)
    {
        if(inst.pcStateManager == null)
            {inst.country = str; return;}
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 1, inst.country,str, 0);
    }

    private static final int pcGetid(Hotel inst)
    {
        if(inst.pcStateManager == null)
            return inst.id;
        final int idx = 2 + pcInheritedFieldCount;
        inst.pcStateManager.accessingField(idx);
        return inst.id;
    }

    private static final void pcSetid(Hotel inst ,int i)
    {
        if(inst.pcStateManager == null)
            {inst.id = i; return;}
        inst.pcStateManager.settingIntField(inst, pcInheritedFieldCount + 2, inst.id,i, 0);
    }

    private static final String pcGetname(Hotel inst)
    {
        if(inst.pcStateManager == null)
            return inst.name;
        final int idx = 3 + pcInheritedFieldCount;
        inst.pcStateManager.accessingField(idx);
        return inst.name;
    }

    private static final void pcSetname(Hotel inst ,String str)
    {
        if(inst.pcStateManager == null)
            {inst.name = str; return;}
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 3, inst.name,str, 0);
    }

    private static final int pcGetstar(Hotel inst)
    {
        if(inst.pcStateManager == null)
            return inst.star;
        final int idx = 4 + pcInheritedFieldCount;
        inst.pcStateManager.accessingField(idx);
        return inst.star;
    }

    private static final void pcSetstar(Hotel inst ,int i)
    {
        if(inst.pcStateManager == null)
            {inst.star = i; return;}
        inst.pcStateManager.settingIntField(inst, pcInheritedFieldCount + 4, inst.star,i, 0);
    }

    private static final int pcGetversion(Hotel inst)
    {
        if(inst.pcStateManager == null)
            return inst.version;
        final int idx = 5 + pcInheritedFieldCount;
        inst.pcStateManager.accessingField(idx);
        return inst.version;
    }

    private static final void pcSetversion(Hotel inst ,int i)
    {
        if(inst.pcStateManager == null)
            {inst.version = i; return;}
        inst.pcStateManager.settingIntField(inst, pcInheritedFieldCount + 5, inst.version,i, 0);
    }

    /**
     * An attached manager's isDetached answers alone; the checks below run only when no manager is
     * present.
     */
    public Boolean pcIsDetached()
    {
        if(pcStateManager!=null){
          if (pcStateManager.isDetached()) return Boolean.TRUE;
        return Boolean.FALSE;
        }
        // A detached-state object counts as detached unless it is the DESERIALIZED marker, which
        // falls through to the version test.
        if (pcGetDetachedState()!=null && 
            pcGetDetachedState()!=PersistenceCapable.DESERIALIZED) return Boolean.TRUE;
        // a non-zero version field marks the instance as detached
        if (version!=0) return Boolean.TRUE;
        return Boolean.FALSE;
    }

    public Object pcGetDetachedState()
    {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object o)
    {
        pcDetachedState = o;
    }

    private transient Object pcDetachedState;

    public int pcGetEnhancementContractVersion()
    {
        return 2;
    }

    /**
     * Static initializers run in textual order, so this block must stay after the array
     * initializers; moved above them, it would register null arrays. It registers the metadata, a
     * null superclass, the alias "Hotel" and a prototype instance.
     */
    static
    {
        PCRegistry.register(hotelClass != null?hotelClass:(hotelClass=classForName("org.apache.webbeans.reservation.entity.Hotel")),
                            pcFieldNames, pcFieldTypes, pcFieldFlags,
                            pcPCSuperclass,
                            "Hotel", new Hotel());
    }

}
