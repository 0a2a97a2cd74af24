/*
 * Reads each argument as a booking and stores each booking in its own transaction. It then lists
 * every stored user in user-name order, with the hotel, city and country of each reservation. A
 * failed commit is reported with its root cause and the next argument still runs, and the factory
 * is closed whatever happens.
 */
package examples;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;

import org.apache.webbeans.reservation.entity.Hotel;
import org.apache.webbeans.reservation.entity.Reservation;
import org.apache.webbeans.reservation.entity.User;

/**
 * Books hotels for users and prints what was stored. Each argument reads userName:hotel[,hotel...]:
 * a new user of that name, a new hotel of each name, and a reservation of each hotel for the user.
 */
public class ReservationExample
{
    public static void main(String[] args)
    {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("reservation");
        try
        {
            for (String arg : args)
            {
                book(emf, arg);
            }
            EntityManager em = emf.createEntityManager();
            List<User> users = em.createQuery("select u from User u order by u.userName", User.class).getResultList();
            for (User user : users)
            {
                // An argument of ada:Sea prints "ada: Sea (City of Sea, Country of Sea)".
                StringBuilder line = new StringBuilder(user.getUserName()).append(':');
                for (Reservation reservation : user.getReservations())
                {
                    Hotel hotel = reservation.getHotel();
                    line.append(' ').append(hotel.getName()).append(" (").append(hotel.getCity()).append(", ")
                            .append(hotel.getCountry()).append(')');
                }
                System.out.println(line);
            }
            em.close();
        }
        finally
        {
            emf.close();
        }
    }

    private static void book(EntityManagerFactory emf, String arg)
    {
        // No colon makes the whole argument the user name with no bookings; "ada:" splits into one
        // empty string, so it books a hotel with an empty name.
        int colon = arg.indexOf(':');
        String userName = colon < 0 ? arg : arg.substring(0, colon);
        User user = new User();
        user.setUserName(userName);
        user.setName(userName);
        user.setSurname(userName);
        // At most the first 20 characters: a 25-character user name gives a 20-character password.
        user.setPassword(userName.substring(0, Math.min(20, userName.length())));
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        if (colon >= 0)
        {
            for (String hotelName : arg.substring(colon + 1).split(","))
            {
                Hotel hotel = new Hotel();
                hotel.setName(hotelName);
                hotel.setCity("City of " + hotelName);
                hotel.setCountry("Country of " + hotelName);
                // Each hotel is persisted as it is made; the user, with its reservations, goes in
                // after the loop.
                em.persist(hotel);
                Reservation reservation = new Reservation();
                reservation.setHotel(hotel);
                user.addHotel(reservation);
            }
        }
        em.persist(user);
        try
        {
            em.getTransaction().commit();
        }
        catch (PersistenceException e)
        {
            // Walks to the innermost cause and prints its message, such as the refusal of a second
            // user with an existing user name.
            Throwable cause = e;
            while (cause.getCause() != null)
            {
                cause = cause.getCause();
            }
            System.out.println("user " + userName + " refused: " + cause.getMessage());
        }
        finally
        {
            em.close();
        }
    }
}
