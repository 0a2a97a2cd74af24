/*
 * Exercises the User, Hotel and Reservation mappings of the reservation persistence unit against
 * one factory, opened once for the class. storeBooking writes a user with one reservation in its
 * own transaction, and findByUserName reads a user back by user name. Each test checks one rule:
 * the round trip, the version rise on update, the unique user name, and removal of a user's
 * reservations.
 */
package org.apache.webbeans.reservation.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReservationEntityTest
{
    /**
     * All tests share this factory and its database, so each uses its own user and hotel names and
     * their rows never meet.
     */
    private static EntityManagerFactory emf;

    @BeforeClass
    public static void open()
    {
        emf = Persistence.createEntityManagerFactory("reservation");
    }

    @AfterClass
    public static void close()
    {
        emf.close();
    }

    private static User newUser(String userName)
    {
        User user = new User();
        user.setName("Name of " + userName);
        user.setSurname("Surname of " + userName);
        user.setUserName(userName);
        user.setPassword("secret");
        return user;
    }

    /** Stores a user with one reservation for a new hotel and returns the user's id. */
    private static int storeBooking(String userName, String hotelName)
    {
        // The hotel is persisted before the user so the reservation points at a stored hotel; the
        // id is read after commit, once the user has been written.
        Hotel hotel = new Hotel();
        hotel.setName(hotelName);
        hotel.setCity("City of " + hotelName);
        hotel.setCountry("Country of " + hotelName);
        User user = newUser(userName);
        Reservation reservation = new Reservation();
        reservation.setHotel(hotel);
        user.addHotel(reservation);

        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.persist(hotel);
        em.persist(user);
        em.getTransaction().commit();
        em.close();
        return user.getId();
    }

    private static User findByUserName(EntityManager em, String userName)
    {
        List<User> users = em.createQuery("select u from User u where u.userName = :userName", User.class)
                .setParameter("userName", userName).getResultList();
        // Null when nothing matches, otherwise the first row.
        return users.isEmpty() ? null : users.get(0);
    }

    @Test
    public void storesAndReadsBackUserWithReservations()
    {
        storeBooking("ada", "Sea");

        EntityManager em = emf.createEntityManager();
        User user = findByUserName(em, "ada");
        assertNotNull(user);
        assertEquals("Surname of ada", user.getSurname());
        assertEquals(1, user.getReservations().size());
        Reservation reservation = user.getReservations().iterator().next();
        assertEquals("Sea", reservation.getHotel().getName());
        assertEquals("City of Sea", reservation.getHotel().getCity());
        // Identity, not equality: within one entity manager the reservation's user must be the
        // very instance the query returned.
        assertTrue(reservation.getUser() == user);
        em.close();
    }

    @Test
    public void updateRaisesVersion()
    {
        storeBooking("versioned", "Hill");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        User user = findByUserName(em, "versioned");
        // Read inside the transaction; committing the changed age must raise the stored version by
        // exactly one.
        int before = user.getVersion();
        user.setAge(42);
        em.getTransaction().commit();
        em.close();

        em = emf.createEntityManager();
        assertEquals(before + 1, findByUserName(em, "versioned").getVersion());
        em.close();
    }

    @Test
    public void secondUserWithSameUserNameIsRefused()
    {
        storeBooking("twice", "Lake");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // Only the commit sits in the try, so the refusal is expected when the insert is flushed.
        em.persist(newUser("twice"));
        try
        {
            em.getTransaction().commit();
            fail("a second user named twice was stored");
        }
        catch (PersistenceException expected)
        {
            // the unique userName column refuses it
        }
        finally
        {
            em.close();
        }
        em = emf.createEntityManager();
        // COUNT yields a Long, hence 1L; one row shows the failed commit stored nothing.
        assertEquals(1L, em.createQuery("select count(u) from User u where u.userName = 'twice'").getSingleResult());
        em.close();
    }

    @Test
    public void removingUserRemovesItsReservations()
    {
        int id = storeBooking("leaving", "Forest");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.remove(em.find(User.class, id));
        em.getTransaction().commit();
        em.close();

        em = emf.createEntityManager();
        assertNull(findByUserName(em, "leaving"));
        // Zero reservations for the Forest hotel shows the removal reached them, not only the user
        // row.
        assertEquals(0L, em.createQuery("select count(r) from Reservation r where r.hotel.name = 'Forest'").getSingleResult());
        em.close();
    }
}
