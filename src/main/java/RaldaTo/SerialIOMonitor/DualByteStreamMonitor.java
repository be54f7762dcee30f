/*
 * Stacks a printable monitor above a hex monitor and sends each byte to both. The constructor also
 * starts a background thread that feeds random bytes into them.
 */
package RaldaTo.SerialIOMonitor;

import _Library.GUI.GUIFuncs;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/*
 * 헥사 및 출력 가능한 문자열 모니터를 함께 포함한다.
 */
public class DualByteStreamMonitor extends JPanel{
	static private final long serialVersionUID = 1L;
	
	private ByteStreamMonitor printableConsole;
	private ByteStreamMonitor rawByteConsole;
	
	public DualByteStreamMonitor(boolean isInput){
		printableConsole = new ByteStreamMonitor(isInput, false);
		rawByteConsole   = new ByteStreamMonitor(isInput, true);
		setLayout(new GridLayout(2, 1));
		setBackground(Color.DARK_GRAY);
		GUIFuncs.add(this, printableConsole, rawByteConsole);
		test();
	}
	
	private void test(){
		// Loops forever, passing one random byte every 100 ms to the event dispatch thread through
		// invokeLater, since the text areas are Swing components.
		new Thread(()->{
			Random random = new Random();
			while(true){
				SwingUtilities.invokeLater(()->{
					this.append((byte)random.nextInt());
				});
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void append(byte b){
		printableConsole.append(b);
		rawByteConsole.append(b);
	}		
}
