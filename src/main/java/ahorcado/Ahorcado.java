/*
 * Runs a Swing hangman game in one window. The constructor picks a random word from a fixed list,
 * builds a masked copy of underscores, and lays out two labels, a drawing panel and a button. Each
 * button press asks for one letter and either reveals the matching positions or counts a miss. It
 * then refreshes the labels and checks for a win or a loss. The inner panel reads the shared miss
 * counter to decide how much of the figure to draw, and a finished game either opens a fresh frame
 * or exits the process.
 */
package ahorcado;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Ahorcado extends JFrame {

    private static final long serialVersionUID = 1L;
	/**
	 * Every word is lowercase, so lowercased input can match it directly.
	 */
	private static final String[] EMOCIONES = {"felicidad", "tristeza", "enojo", "miedo", "sorpresa", "ansiedad", "relajado", "confianza"};

    private String palabraSecreta;
    private StringBuilder palabraAdivinada;
    private int intentosFallidos;
    private final int MAX_INTENTOS = 6;

    private JLabel palabraLabel;
    private JLabel intentosLabel;
    private MonitoPanel monitoPanel;

    public Ahorcado() {
        setTitle("Juego del Ahorcado");
        setSize(500, 400);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        setLayout(new BorderLayout());

        Random rand = new Random();
        palabraSecreta = EMOCIONES[rand.nextInt(EMOCIONES.length)];
        // The mask has one underscore per letter, so "miedo" starts as "_____". A win is detected
        // when the mask becomes equal to the secret.
        palabraAdivinada = new StringBuilder("_".repeat(palabraSecreta.length()));
        intentosFallidos = 0;

        palabraLabel = new JLabel("Palabra: " + palabraAdivinada.toString());
        palabraLabel.setFont(new Font("Arial", Font.BOLD, 20));
        add(palabraLabel, BorderLayout.NORTH);

        monitoPanel = new MonitoPanel();
        add(monitoPanel, BorderLayout.CENTER);

        intentosLabel = new JLabel("Intentos fallidos: " + intentosFallidos + "/" + MAX_INTENTOS);
        intentosLabel.setFont(new Font("Arial", Font.PLAIN, 16));
        add(intentosLabel, BorderLayout.SOUTH);

        JButton botonIngreso = new JButton("Ingresar letra");
        botonIngreso.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String letra = JOptionPane.showInputDialog(Ahorcado.this, "Ingresa una letra:");
                // Cancelling the dialog gives null, and input longer or shorter than one character
                // is dropped without counting a miss.
                if (letra != null && letra.length() == 1) {
                    letra = letra.toLowerCase();
                    // A letter that is already revealed still passes this test and changes
                    // nothing, while a repeated wrong letter counts as another miss.
                    if (palabraSecreta.contains(letra)) {
                        actualizarPalabraAdivinada(letra);
                    } else {
                        intentosFallidos++;
                        // Repainting is needed only on a miss, because the drawing depends only on
                        // the miss counter.
                        monitoPanel.repaint();
                    }
                    actualizarInterfaz();
                    // The labels are refreshed first, so the final state is visible behind the
                    // end-of-game dialog.
                    verificarJuego();
                }
            }
        });
        add(botonIngreso, BorderLayout.EAST);

        setVisible(true);
    }

    /**
     * Fills every position that matches, so "i" in "felicidad" fills indexes 3 and 5 at once.
     */
    private void actualizarPalabraAdivinada(String letra) {
        for (int i = 0; i < palabraSecreta.length(); i++) {
            if (palabraSecreta.charAt(i) == letra.charAt(0)) {
                palabraAdivinada.setCharAt(i, letra.charAt(0));
            }
        }
    }

    private void actualizarInterfaz() {
        palabraLabel.setText("Palabra: " + palabraAdivinada.toString());
        intentosLabel.setText("Intentos fallidos: " + intentosFallidos + "/" + MAX_INTENTOS);
    }

    private void verificarJuego() {
        // The win check runs first, and a correct guess never raises the miss count.
        if (palabraAdivinada.toString().equals(palabraSecreta)) {
            JOptionPane.showMessageDialog(this, "¡Felicidades! Has adivinado la palabra.");
            reiniciarJuego();
        } else if (intentosFallidos >= MAX_INTENTOS) {
            JOptionPane.showMessageDialog(this, "¡Perdiste! La palabra era: " + palabraSecreta);
            reiniciarJuego();
        }
    }

    private void reiniciarJuego() {
        // Closing this dialog without choosing returns a value other than YES_OPTION, so it exits
        // just like answering no.
        int respuesta = JOptionPane.showConfirmDialog(this, "¿Quieres jugar de nuevo?", "Juego Terminado", JOptionPane.YES_NO_OPTION);
        if (respuesta == JOptionPane.YES_OPTION) {
            // The new frame gets its own random word and starts at zero misses, and this frame is
            // disposed after it appears.
            new Ahorcado();
            dispose();
        } else {
            System.exit(0);
        }
    }

    /**
     * As an inner class, the panel reads the enclosing frame's intentosFallidos directly.
     */
    class MonitoPanel extends JPanel {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            // Dibujar la horca
            g.drawLine(50, 250, 150, 250); // Base
            g.drawLine(100, 250, 100, 50); // Poste vertical
            g.drawLine(100, 50, 200, 50);  // Poste horizontal
            g.drawLine(200, 50, 200, 80);   // Cuerda

            // Dibujar partes del monito según los intentos fallidos
            if (intentosFallidos > 0) {
                g.drawOval(180, 80, 40, 40); // Cabeza
            }
            if (intentosFallidos > 1) {
                g.drawLine(200, 120, 200, 180); // Cuerpo
            }
            if (intentosFallidos > 2) {
                g.drawLine(200, 140, 180, 160); // Brazo izquierdo
            }
            if (intentosFallidos > 3) {
                g.drawLine(200, 140, 220, 160); // Brazo derecho
            }
            if (intentosFallidos > 4) {
                g.drawLine(200, 180, 180, 210); // Pierna izquierda
            }
            if (intentosFallidos > 5) {
                g.drawLine(200, 180, 220, 210); // Pierna derecha
            }
            // At six misses, this stroke is drawn in the same paint as the right leg.
            if (intentosFallidos >= MAX_INTENTOS) {
                g.drawLine(200, 50, 220, 70); // Trazo final al perder
            }
        }
    }

    /**
     * The constructor makes the window visible itself, so no further call is needed.
     */
    public static void main(String[] args) {
        new Ahorcado();
    }
}
