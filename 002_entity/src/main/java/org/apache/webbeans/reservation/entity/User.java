/*
 * Maps a user account to a database table and implements OpenJPA's PersistenceCapable contract in
 * plain Java, so an attached state manager can track reads and writes made through the accessors.
 * Public getters and setters delegate to private static pcGet/pcSet helpers. With no state manager
 * attached, these helpers read or write the field directly; otherwise they notify the manager
 * first. The manager moves values in and out through numbered slots (pcReplaceField,
 * pcProvideField, pcCopyField), indexed by the alphabetical order of pcFieldNames plus
 * pcInheritedFieldCount. A static block registers the class's field names, types and flags with
 * PCRegistry when the class loads.
 */
package org.apache.webbeans.reservation.entity;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.util.IntId;
import org.apache.openjpa.util.InternalException;

@Entity
public class User implements PersistenceCapable
{
	/**
	 * Generated primary key stored in slot 2, the slot pcCopyKeyFieldsFromObjectId fills from an
	 * IntId.
	 */
	@Id
	@GeneratedValue
	private int id;
	
	@Column(length=64, nullable=false)
	private String name;
	
	@Column(length=64, nullable=false)	
	private String surname;
	
	@Column
	private int age;
	
	/**
	 * The column is unique, so the database rejects a second row carrying the same userName.
	 */
	@Column(length=50, nullable=false, unique=true)
	private String userName;
	
	@Column(nullable=false, length=20)
	private String password;
	
	@Temporal(TemporalType.DATE)
	private Date registerDate;
	
	/**
	 * Inverse side of the relation: the Reservation's user field owns the mapping, so adding to
	 * this set alone does not link rows. CascadeType.ALL carries every entity operation on to each
	 * reservation.
	 */
	@OneToMany(mappedBy="user", cascade=CascadeType.ALL)
	private Set<Reservation> reservations = new HashSet<Reservation>();

	/**
	 * Optimistic-lock counter with no public setter. pcIsDetached treats a nonzero value as a sign
	 * of detachment when no state manager is attached.
	 */
	@Version
	private int version;
	
	@Column
	private boolean admin;

	@Temporal(TemporalType.TIMESTAMP)
	private Date lastLoginDate;
	
	/**
	 * Each public accessor routes through its static helper so an attached state manager is told
	 * of the read or write.
	 */
	public String getName() {
		return pcGetname(this);
	}


	public void setName(String name) {
		pcSetname(this, name);
	}

	public String getSurname() {
		return pcGetsurname(this);
	}

	public void setSurname(String surname) {
		pcSetsurname(this, surname);
	}

	public int getAge() {
		return pcGetage(this);
	}

	public void setAge(int age) {
		pcSetage(this, age);
	}

	public Set<Reservation> getReservations() {
		return pcGetreservations(this);
	}

	public void setReservations(Set<Reservation> reservations) {
		pcSetreservations(this, reservations);
	}

	public int getId() {
		return pcGetid(this);
	}

	/**
	 * Keeps both sides in step: the set gets the reservation and the reservation points back to
	 * this user, the side the mapping persists. Because this is a Set, adding the same reservation
	 * twice leaves one entry.
	 */
	public void addHotel(Reservation reservation)
	{
		pcGetreservations(this).add(reservation);
		reservation.setUser(this);
	}
	
	public String getPassword() {
		return pcGetpassword(this);
	}


	public void setPassword(String password) {
		pcSetpassword(this, password);
	}


	public String getUserName() {
		return pcGetuserName(this);
	}


	public void setUserName(String userName) {
		pcSetuserName(this, userName);
	}


	public int getVersion() {
		return pcGetversion(this);
	}


	public Date getRegisterDate() {
		return pcGetregisterDate(this);
	}


	public void setRegisterDate(Date registerDate) {
		pcSetregisterDate(this, registerDate);
	}


	public boolean isAdmin() {
		return pcGetadmin(this);
	}


	public void setAdmin(boolean admin) {
		pcSetadmin(this, admin);
	}


	public Date getLastLoginDate() {
		return pcGetlastLoginDate(this);
	}


	public void setLastLoginDate(Date lastLoginDate) {
		pcSetlastLoginDate(this, lastLoginDate);
	}


	//Enhancement Method
	public int pcGetEnhancementContractVersion() {
		// Tells the runtime which version of the PersistenceCapable contract these methods follow.
		return 2;
	}

	/**
	 * Cached Class object for User, filled lazily by the conditional expressions in
	 * pcNewObjectIdInstance and the static block.
	 */
	static Class pcClass = null;

	/**
	 * Wraps Class.forName and turns the checked ClassNotFoundException into a
	 * NoClassDefFoundError, so it can be used inside static field initializers.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Resets all 11 persistent fields to Java defaults, including reservations to null, which
	 * replaces the HashSet from the field initializer. pcNewInstance calls it when clear is true.
	 */
	protected void pcClearFields() {
		admin = false;
		age = 0;
		id = 0;
		lastLoginDate = null;
		name = null;
		password = null;
		registerDate = null;
		reservations = null;
		surname = null;
		userName = null;
		version = 0;
	}

	/**
	 * Creates a blank instance bound to sm and copies the key from oid, which must be an IntId.
	 * For example, an IntId with id 7 yields a User whose id field is 7 before any other field is
	 * loaded.
	 */
	public PersistenceCapable pcNewInstance(
			org.apache.openjpa.enhance.StateManager sm,
			Object oid,
			boolean clear) {
		User result = new User();
		if (clear) {
			result.pcClearFields();
		}
		// Assigned directly rather than through pcReplaceStateManager, because a fresh instance
		// has no previous manager to hand over to.
		result.pcStateManager = sm;
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	public PersistenceCapable pcNewInstance(
			org.apache.openjpa.enhance.StateManager sm,
			boolean clear) {
		User  result = new User();
		if (clear) {
			result.pcClearFields();
		}
		result.pcStateManager = sm;
		return result;
	}

	static private int pcInheritedFieldCount = 0;

	/**
	 * Counts the managed slots as 11 declared here plus any inherited ones. With
	 * pcInheritedFieldCount at 0, slots run from 0 to 10.
	 */
	static protected int pcGetManagedFieldCount() {
		return 11
		+ pcInheritedFieldCount;
	}

	/**
	 * Null while the instance is unmanaged; every helper checks it and falls back to plain field
	 * access. It is transient, so it is not serialized with the entity.
	 */
	protected transient org.apache.openjpa.enhance.StateManager pcStateManager;

	public void pcReplaceField(int index) {
		// Converts the absolute index into this class's local slot. A negative result would belong
		// to a superclass, and User has none, so it is rejected.
		int i = index - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		// Pulls the manager's value into the field for that slot. The case order must match
		// pcFieldNames, or values land in the wrong fields.
		switch (i) {
			case 0:	
				admin = pcStateManager.replaceBooleanField(this, index);

				break;
			case 1:	

				age = pcStateManager.replaceIntField(this, index);

				break;
			case 2:
				id = pcStateManager.replaceIntField(this, index);

				break;
			case 3:
				lastLoginDate = (Date) pcStateManager.replaceObjectField(this, index);

				break;
			case 4:
				name = pcStateManager.replaceStringField(this, index);

				break;
			case 5: 
				password = pcStateManager.replaceStringField(this, index);

				break;
			case 6:
				registerDate = (Date) pcStateManager.replaceObjectField(this, index);

				break;
			case 7: 
				// Unchecked cast to raw Set; the element type is not verified here.
				reservations = (Set) pcStateManager.replaceObjectField(this, index);
		
				break;
			case 8: 
				surname = pcStateManager.replaceStringField(this, index);
				
				break;
			case 9:
				userName = pcStateManager.replaceStringField(this, index);
				
				break;
			case 10:
				version = pcStateManager.replaceIntField(this, index);
				
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Replaces each listed slot in array order. An invalid index stops the loop with
	 * IllegalArgumentException after the earlier slots have already been replaced.
	 */
	public void pcReplaceFields(int[] fields) {
		for (int i = 0; i < fields.length; i++) {
			pcReplaceField(fields[i]);
		}
	}

	/**
	 * Reverse of pcReplaceField: hands the current field value to the state manager under the same
	 * slot numbering.
	 */
	public void pcProvideField(int index) {
		int i = index - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
			case 0: 
				pcStateManager.providedBooleanField(this, index, admin);
				
				break;
			case 1: 
				pcStateManager.providedIntField(this, index, age);
				
				break;
			case 2: 
				pcStateManager.providedIntField(this, index, id);
				
				break;
			case 3: 
				pcStateManager.providedObjectField(this, index, lastLoginDate);
				
				break;
			case 4:
				pcStateManager.providedStringField(this, index, name);
				
				break;
			case 5: 
				pcStateManager.providedStringField(this, index, password);
				
				break;
			case 6: 
				pcStateManager.providedObjectField(this, index, registerDate);
				
				break;
			case 7: 
				pcStateManager.providedObjectField(this, index, reservations);
				
				break;
			case 8: 
				pcStateManager.providedStringField(this, index, surname);
			
				break;
			case 9:
				pcStateManager.providedStringField(this, index, userName);
				
				break;
			case 10: 
				pcStateManager.providedIntField(this, index, version);
				
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	public void pcProvideFields(int[] fields) {
		for (int i = 0; i < fields.length; i++) {
			pcProvideField(fields[i]);
		}
	}

	/**
	 * Copies one field straight from another instance, bypassing the helpers, so no access or
	 * change notification fires.
	 */
	protected void pcCopyField(User from, int field) {
		int i = field - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
			case 0:
				admin = from.admin;
				break;
			case 1:
				age = from.age;
				break;
			case 2:
				id = from.id;
				break;
			case 3:
				lastLoginDate = from.lastLoginDate;
				break;
			case 4:
				name = from.name;
				break;
			case 5: 
				password = from.password;
				break;
			case 6:
				registerDate = from.registerDate;
				break;
			case 7: 
				reservations = from.reservations;
				break;
			case 8: 
				surname = from.surname;
				break;
			case 9: 
				userName = from.userName;
				break;
			case 10: 
				version = from.version;
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	public void pcCopyFields(Object fromObject, int[] fields) {
		User from = (User) fromObject;
		// Both instances must share the same manager, compared by reference. This check runs
		// before the null check, so two unmanaged instances pass it and then fail with
		// IllegalStateException.
		if (from.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException();
		}
		if (pcStateManager == null) {
			throw new IllegalStateException();
		}
		for (int i = 0; i < fields.length; i++) {
			pcCopyField(from, fields[i]);
		}
	}

	/**
	 * This and the following state queries return a neutral default (null or false) when no
	 * manager is attached.
	 */
	public Object pcGetGenericContext() {
		return (pcStateManager == null) ? null : pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId() {
		return (pcStateManager == null) ? null : pcStateManager.fetchObjectId();
	}

	public boolean pcIsDeleted() {
		return (pcStateManager == null) ? false : pcStateManager.isDeleted();
	}

	public boolean pcIsDirty() {
		if (pcStateManager != null) {
			org.apache.openjpa.enhance.StateManager sm = pcStateManager;
			// Asks RedefinitionHelper to run its dirty check on sm before the dirty flag is read.
			org.apache.openjpa.enhance.RedefinitionHelper.dirtyCheck(sm);
			return sm.isDirty();
		}
		return false;
	}

	public boolean pcIsNew() {
		return (pcStateManager == null) ? false : pcStateManager.isNew();
	}

	public boolean pcIsPersistent() {
		return (pcStateManager == null) ? false : pcStateManager.isPersistent();
	}


	public boolean pcIsTransactional() {
		return (pcStateManager == null) ? false : pcStateManager.isTransactional();
	}

	public boolean pcSerializing() {
		return (pcStateManager == null) ? false : pcStateManager.serializing();
	}

	/**
	 * Ignored for unmanaged instances, so marking a field dirty before the instance is managed has
	 * no effect.
	 */
	public void pcDirty(String fieldName) {
		if (pcStateManager == null) {
			return;
		}
		pcStateManager.dirty(fieldName);
	}

	public org.apache.openjpa.enhance.StateManager pcGetStateManager() {
		return pcStateManager;
	}

	public Object pcGetVersion() {
		// Without a manager, the raw version field is boxed, so version 3 gives Integer 3. With a
		// manager, the manager's version object is returned instead.
		return (pcStateManager == null) ? new Integer(version) : pcStateManager.getVersion();
	}

	/**
	 * Synchronized so concurrent replacements run one at a time. An existing manager chooses the
	 * resulting manager through replaceStateManager; sm is stored as given only on first
	 * attachment.
	 */
	public synchronized void pcReplaceStateManager(org.apache.openjpa.enhance.StateManager sm) throws SecurityException {
		if (pcStateManager != null) {
			pcStateManager = pcStateManager.replaceStateManager(sm);
		} else {
			pcStateManager = sm;
		}
	}

	/**
	 * Both overloads always throw InternalException, so key values are only copied from an object
	 * id into this instance, never the other way.
	 */
	public void pcCopyKeyFieldsToObjectId(org.apache.openjpa.enhance.FieldSupplier fm, Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsFromObjectId(org.apache.openjpa.enhance.FieldConsumer fm, Object oid) {
		IntId o = (IntId) oid;
		// Stores the id through the consumer at slot 2 plus the inherited offset, the same slot id
		// uses in pcReplaceField.
		fm.storeIntField(2 + pcInheritedFieldCount, o.getId());
	}

	/**
	 * Writes id directly, with no manager notification; any oid that is not an IntId causes a
	 * ClassCastException.
	 */
	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		IntId o = (IntId) oid;
		id = o.getId();
	}

	public Object pcNewObjectIdInstance(Object o) {
		// Builds an IntId from the key's string form, passing o cast to String.
		return new IntId(pcClass != null ? pcClass : (pcClass = loadClass("org.apache.webbeans.reservation.entity.User")), (String) o);
	}
	
	public Object pcNewObjectIdInstance() {
		// Builds an IntId from the current id field, so a User with id 42 yields an IntId for User
		// with key 42.
		return new IntId(pcClass != null ? pcClass : (pcClass = loadClass("org.apache.webbeans.reservation.entity.User")), id);
	}

	/**
	 * Lazily filled caches for the type table below, so loadClass runs once per distinct type.
	 */
	static Class dateClass, stringClass, setClass;
	/**
	 * Names in alphabetical order. Each position is the local slot used by every switch and
	 * helper; for example, position 9 is userName.
	 */
	static private String[] pcFieldNames = new String[] {
		"admin",
		"age",
		"id",
		"lastLoginDate",
		"name",
		"password",
		"registerDate",
		"reservations",
		"surname",
		"userName",
		"version"
	};
	
	/**
	 * Declared type for each slot, aligned index by index with pcFieldNames.
	 */
	static private Class[] pcFieldTypes = new Class[] {
		boolean.class,
		int.class,
		int.class,
		dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")),
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
		dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")),
		setClass != null ? setClass : (setClass = loadClass("java.util.Set")),
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
		int.class
	};

	/**
	 * Per-slot flags passed to PCRegistry, aligned index by index with pcFieldNames.
	 */
	static private byte[] pcFieldFlags = new byte[] {
		26,
		26,
		26,
		26,
		26,
		26,
		26,
		5,
		26,
		26,
		21
	};
	
	/**
	 * Left null because User has no persistent superclass.
	 */
	static private Class pcPCSuperclass;
	static {
		// Registers metadata and a prototype instance when the class loads. Static initializers
		// run in source order, so this block sees the arrays above already built; moved above
		// them, it would register nulls.
		org.apache.openjpa.enhance.PCRegistry.register(pcClass != null ? pcClass : (pcClass = loadClass("org.apache.webbeans.reservation.entity.User")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "User", new User());
	}
	
	/**
	 * Unmanaged: return the field. Managed: first tell the manager that slot 0 is being read, then
	 * return whatever the field holds after that call.
	 */
	private static final boolean pcGetadmin(User inst) {
		if (inst.pcStateManager == null) {
			return inst.admin;
		}
		int fieldIndex = pcInheritedFieldCount + 0;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.admin;
	}

	private static final void pcSetadmin(User inst, boolean val) {
		if (inst.pcStateManager == null) {
			inst.admin = val;
			return;
		}
		// When managed, this helper does not assign the field; the manager receives the old and
		// new values and must write it.
		inst.pcStateManager.settingBooleanField(inst, pcInheritedFieldCount + 0, inst.admin, val, 0);
	}

	private static final int pcGetage(User inst) {
		if (inst.pcStateManager == null) {
			return inst.age;
		}
		int fieldIndex = pcInheritedFieldCount + 1;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.age;
	}

	private static final void pcSetage(User inst, int val) {
		if (inst.pcStateManager == null) {
			inst.age = val;
			return;
		}
		inst.pcStateManager.settingIntField(inst, pcInheritedFieldCount + 1, inst.age, val, 0);
	}

	private static final int pcGetid(User inst) {
		if (inst.pcStateManager == null) {
			return inst.id;
		}
		int fieldIndex = pcInheritedFieldCount + 2;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.id;
	}

	private static final void pcSetid(User inst, int val) {
		if (inst.pcStateManager == null) {
			inst.id = val;
			return;
		}
		inst.pcStateManager.settingIntField(inst, pcInheritedFieldCount + 2, inst.id, val, 0);
	}

	private static final Date pcGetlastLoginDate(User inst) {
		if (inst.pcStateManager == null) {
			return inst.lastLoginDate;
		}
		int fieldIndex = pcInheritedFieldCount + 3;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.lastLoginDate;
	}

	private static final void pcSetlastLoginDate(User inst, Date val) {
		if (inst.pcStateManager == null) {
			inst.lastLoginDate = val;
			return;
		}
		inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 3, inst.lastLoginDate, val, 0);
	}

	private static final String pcGetname(User inst) {
		if (inst.pcStateManager == null) {
			return inst.name;
		}
		int fieldIndex = pcInheritedFieldCount + 4;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.name;
	}
	private static final void pcSetname(User inst, String val) {
		if (inst.pcStateManager == null) {
			inst.name = val;
			return;
		}
		inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 4, inst.name, val, 0);
	}

	private static final String pcGetpassword(User inst) {
		if (inst.pcStateManager == null) {
			return inst.password;
		}
		int fieldIndex = pcInheritedFieldCount + 5;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.password;
	}

	private static final void pcSetpassword(User inst, String val) {
		if (inst.pcStateManager == null) {
			inst.password = val;
			return;
		}
		inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 5, inst.password, val, 0);
	}

	private static final Date pcGetregisterDate(User inst) {
		if (inst.pcStateManager == null) {
			return inst.registerDate;
		}
		int fieldIndex = pcInheritedFieldCount + 6;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.registerDate;
	}

	private static final void pcSetregisterDate(User inst, Date val) {
		if (inst.pcStateManager == null) {
			inst.registerDate = val;
			return;
		}
		inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 6, inst.registerDate, val, 0);
	}

	private static final Set pcGetreservations(User inst) {
		if (inst.pcStateManager == null) {
			return inst.reservations;
		}
		int fieldIndex = pcInheritedFieldCount + 7;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.reservations;
	}

	private static final void pcSetreservations(User inst, Set val) {
		if (inst.pcStateManager == null) {
			inst.reservations = val;
			return;
		}
		inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 7, inst.reservations, val, 0);
	}

	private static final String pcGetsurname(User inst) {
		if (inst.pcStateManager == null) {
			return inst.surname;
		}
		int fieldIndex = pcInheritedFieldCount + 8;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.surname;
	}

	private static final void pcSetsurname(User inst, String val) {
		if (inst.pcStateManager == null) {
			inst.surname = val;
			return;
		}
		inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 8, inst.surname, val, 0);
	}

	private static final String pcGetuserName(User inst) {
		if (inst.pcStateManager == null) {
			return inst.userName;
		}
		int fieldIndex = pcInheritedFieldCount + 9;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.userName;
	}
	
	private static final void pcSetuserName(User inst, String val) {
		if (inst.pcStateManager == null) {
			inst.userName = val;
			return;
		}
		inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 9, inst.userName, val, 0);
	}

	private static final int pcGetversion(User inst) {
		if (inst.pcStateManager == null) {
			return inst.version;
		}
		int fieldIndex = pcInheritedFieldCount + 10;
		inst.pcStateManager.accessingField(fieldIndex);
		return inst.version;
	}

	private static final void pcSetversion(User inst, int val) {
		if (inst.pcStateManager == null) {
			inst.version = val;
			return;
		}
		inst.pcStateManager.settingIntField(inst, pcInheritedFieldCount + 10, inst.version, val, 0);
	}

	/**
	 * With a manager, its answer decides. Without one, the result is FALSE only when the detached
	 * state is null or the DESERIALIZED marker and version is 0. A freshly constructed User gives
	 * FALSE; an unmanaged User with version 2 gives TRUE.
	 */
	public Boolean pcIsDetached() {
		if (pcStateManager != null) {
			if (pcStateManager.isDetached()) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
		if ((pcGetDetachedState() == null || pcGetDetachedState() == PersistenceCapable.DESERIALIZED) && version == 0) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

    /**
     * <P>Returns the detached state object of this instance.</P>
     */
	public Object pcGetDetachedState() {
		return pcDetachedState;
	}

    /**
     * <P>Sets the detached state object of this instance.</P>
     *
     * @param detachedState the detached state object
     */
	public void pcSetDetachedState(Object detachedState) {
		pcDetachedState = detachedState;
	}

	/**
	 * Transient holder for whatever the runtime stores through pcSetDetachedState; null on a newly
	 * constructed instance.
	 */
	private transient Object pcDetachedState;
	//Enhancement Method End
}
