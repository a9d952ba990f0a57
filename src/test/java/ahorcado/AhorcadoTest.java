/*
 * Drives a live Ahorcado window the way a player would and checks what it shows. Each test opens a
 * fresh game and reads its private secret word by reflection. ingresar clicks the button off the
 * event thread, and responder then waits for the modal dialog, fills it and clicks it on that
 * thread. It then drains the event queue before any label is read. Labels are read by their
 * position in a depth-first search: index 0 is the word and index 1 is the failure count.
 */
package ahorcado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the real window: clicks "Ingresar letra" and answers each modal dialog as a player does.
 */
class AhorcadoTest {

    private Ahorcado juego;
    /**
     * Secret word read from the private palabraSecreta field; every expected text is built from
     * it.
     */
    private String secreto;

    @BeforeEach
    void abrir() throws Exception {
        juego = new Ahorcado();
        secreto = (String) campo("palabraSecreta");
    }

    @Test
    void inicioMuestraLaPalabraOcultaYCeroFallos() throws Exception {
        assertTrue(juego.isShowing());
        assertEquals("Juego del Ahorcado", juego.getTitle());
        assertTrue(Arrays.asList((String[]) campo("EMOCIONES")).contains(secreto));
        assertEquals("Palabra: " + "_".repeat(secreto.length()), etiqueta(0));
        assertEquals("Intentos fallidos: 0/6", etiqueta(1));
        assertEquals("Ingresar letra", buscar(juego, JButton.class).get(0).getText());
    }

    @Test
    void aciertoRevelaCadaPosicionSinCosto() throws Exception {
        // Equal distinct and total counts mean no letter repeats, so the test reopens games until
        // a word has a repeated letter.
        while (secreto.chars().distinct().count() == secreto.length()) {
            abrir(); // a word with a letter twice, to see every place revealed
        }
        // Keeps the last letter that occurs more than once; for "abca" it ends as 'a'.
        char letra = secreto.charAt(0);
        for (char c : secreto.toCharArray()) {
            if (secreto.indexOf(c) != secreto.lastIndexOf(c)) {
                letra = c;
            }
        }
        // Replaces every character other than the chosen letter with an underscore: "abca" with
        // 'a' gives "a__a".
        String esperado = "Palabra: " + secreto.replaceAll("[^" + letra + "]", "_");
        // The uppercase guess checks case-insensitive matching; repeating the letter in lowercase
        // must change nothing and cost no attempt.
        ingresar(String.valueOf(Character.toUpperCase(letra)));
        assertEquals(esperado, etiqueta(0));
        ingresar(String.valueOf(letra));
        assertEquals(esperado, etiqueta(0));
        assertEquals("Intentos fallidos: 0/6", etiqueta(1));
    }

    @Test
    void falloCuentaYDibujaUnaParte() throws Exception {
        int[] antes = dibujo();
        // The first letter absent from the secret is a sure miss.
        String letra = ausentes().substring(0, 1);
        ingresar(letra);
        assertEquals("Intentos fallidos: 1/6", etiqueta(1));
        // Comparing the raw pixel arrays proves that something new was drawn.
        assertFalse(Arrays.equals(antes, dibujo()));
        // Guessing the same wrong letter again counts as a second failure.
        ingresar(letra);
        assertEquals("Intentos fallidos: 2/6", etiqueta(1));
    }

    @Test
    void entradaQueNoEsUnaLetraSeIgnora() throws Exception {
        // Empty text, two letters and null (Cancel) must each leave both labels untouched.
        for (String entrada : new String[] {"", "ab", null}) {
            ingresar(entrada);
            assertEquals("Palabra: " + "_".repeat(secreto.length()), etiqueta(0));
            assertEquals("Intentos fallidos: 0/6", etiqueta(1));
        }
    }

    @Test
    void ganarFelicitaYJugarDeNuevoAbreUnJuegoNuevo() throws Exception {
        for (int i = 0; i < secreto.length(); i++) {
            // Guesses each letter only at its first occurrence, so no guess repeats and the last
            // one wins.
            if (secreto.indexOf(secreto.charAt(i)) == i) {
                ingresar(secreto.substring(i, i + 1));
            }
        }
        assertEquals("¡Felicidades! Has adivinado la palabra.", responder(null, 0));
        // Snapshot taken before answering yes, so the new game window can be told apart from the
        // old one.
        List<Window> anteriores = Arrays.asList(Window.getWindows());
        assertEquals("¿Quieres jugar de nuevo?", responder(null, 0));
        Ahorcado anterior = juego;
        juego = ventana(Ahorcado.class, anteriores);
        assertFalse(anterior.isDisplayable());
        assertEquals("Intentos fallidos: 0/6", etiqueta(1));
    }

    @Test
    void sextoFalloPierdeYMuestraLaPalabra() throws Exception {
        // Six different absent letters make exactly six misses.
        for (int i = 0; i < 6; i++) {
            ingresar(ausentes().substring(i, i + 1));
        }
        assertEquals("¡Perdiste! La palabra era: " + secreto, responder(null, 0));
        assertEquals("¿Quieres jugar de nuevo?", responder(null, 0));
    }

    /** Clicks "Ingresar letra" without waiting, since the dialog is modal; null answers Cancel. */
    private void ingresar(String letra) throws Exception {
        JButton boton = buscar(juego, JButton.class).get(0);
        // doClick would block inside the modal dialog if it ran on the event thread here, so it is
        // only queued.
        SwingUtilities.invokeLater(boton::doClick);
        // In the input dialog, button 0 is OK and button 1 is Cancel.
        responder(letra, letra == null ? 1 : 0);
    }

    /** Waits for the open dialog, types the text if any, clicks its button n and returns its message. */
    private String responder(String texto, int n) throws Exception {
        JDialog abierto = ventana(JDialog.class, List.of());
        String[] mensaje = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // The message is read before the click, because the click closes the dialog.
            mensaje[0] = String.valueOf(buscar(abierto, JOptionPane.class).get(0).getMessage());
            if (texto != null) {
                buscar(abierto, JTextField.class).get(0).setText(texto);
            }
            buscar(abierto, JButton.class).get(n).doClick();
        });
        // Lets the rest of the click's listener run before the labels are read.
        SwingUtilities.invokeAndWait(() -> { });
        return mensaje[0];
    }

    /** Waits for a showing window of that type that is not among those given. */
    private static <T extends Window> T ventana(Class<T> tipo, List<Window> excepto) throws Exception {
        // Polls every 20 ms and fails after 5 seconds, naming the awaited type.
        for (long fin = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < fin, "no se abrió " + tipo.getSimpleName());
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing() && !excepto.contains(w)) {
                    return tipo.cast(w);
                }
            }
        }
    }

    private String ausentes() {
        // Uses the secret as a regex character class to strip its letters; for "abca" it leaves 23
        // letters starting with 'd'.
        return "abcdefghijklmnopqrstuvwxyz".replaceAll("[" + secreto + "]", "");
    }

    private String etiqueta(int i) {
        return buscar(juego, JLabel.class).get(i).getText();
    }

    private int[] dibujo() throws Exception {
        Ahorcado.MonitoPanel panel = buscar(juego, Ahorcado.MonitoPanel.class).get(0);
        BufferedImage imagen = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Paints the panel on the event thread into a 300x300 off-screen image, so that two states
        // can be compared pixel by pixel.
        SwingUtilities.invokeAndWait(() -> panel.paint(imagen.getGraphics()));
        return imagen.getRGB(0, 0, 300, 300, null, 0, 300);
    }

    private Object campo(String nombre) throws Exception {
        Field campo = Ahorcado.class.getDeclaredField(nombre);
        // The field is private, so access must be forced before reading it.
        campo.setAccessible(true);
        return campo.get(juego);
    }

    /**
     * Recursive depth-first search that lists a parent before its children, in component order;
     * the tests' index choices rely on this order.
     */
    private static <T> List<T> buscar(Container raiz, Class<T> tipo) {
        List<T> hallados = new ArrayList<>();
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                hallados.add(tipo.cast(c));
            }
            if (c instanceof Container) {
                hallados.addAll(buscar((Container) c, tipo));
            }
        }
        return hallados;
    }
}
