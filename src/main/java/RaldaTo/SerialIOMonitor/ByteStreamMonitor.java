/*
 * A Swing panel that shows a byte stream in a read-only, wrapping text area, either as hex pairs
 * or as printable characters. Its border title shows the mode. The text colour depends on both
 * flags: input or output, and hex or printable. Each append adds one byte, and a running count
 * decides where hex lines break.
 */
package RaldaTo.SerialIOMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/*
 * 일종의 콘솔이다. 전달받은 바이트들을 출력해준다.
 * PRINTABLE, RAW 두가지 경우만 고려한다.
 */
public class ByteStreamMonitor extends JPanel{
	static private final long serialVersionUID = 1L;
	
	//(PANEL) 보더 관련 사항들.
	private static Font       BORDER_FONT        = new Font("ARIAL", Font.BOLD, 14);
	private static Color      BORDER_TITLE_COLOR = Color.LIGHT_GRAY;
	
	/**
	 * Counts the bytes appended so far; only hex mode uses it, for separators and line breaks.
	 */
	private int count;
	private final boolean isInput;
	private final boolean isHex;
	
	//(텍스트 영역) 폰트 여부. 고려할만한 폰트로는 Courier New가 있다.
	private static Font       FONT    = new Font("COURIER NEW", Font.PLAIN, 14);
	            
	//텍스트 영역.
	private JTextArea textArea  = new JTextArea();
	
	/*
	 * isInput : 입력 모니터 여부
	 * isHex   : 헥사 모니터 여부
	 */
	public ByteStreamMonitor(boolean isInput, boolean isHex){
		this.isInput = isInput;
		this.isHex = isHex;
		
		//레이아웃 설정.
		setLayout(new BorderLayout());
		add(
			new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), 
			BorderLayout.CENTER
		);
		
		setBackground(Color.DARK_GRAY);
		String borderTitle = isHex ? "Hexadecimal" : "Printable";
		setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.GRAY),
				borderTitle, TitledBorder.LEFT, TitledBorder.ABOVE_TOP, 
				BORDER_FONT, BORDER_TITLE_COLOR	
			)
		);	
				
		setTextAreaProperties();
	}	
	
	private void setTextAreaProperties(){
		//편집 불가능. 그리고, 줄바꿈 있음.
		 textArea.setLineWrap(true);
	     textArea.setEditable(false);	   
	     
	     //텍스트 영역의 폰트 설정.
	     textArea.setFont(FONT);
	     textArea.setBackground(Color.BLACK);
	     Color textAreaForeground = null;
	     
		// Each of the four flag combinations gets its own colour, so exactly one branch runs.
		if(isInput && !isHex){
			textAreaForeground = Color.RED;
		} else if(isInput && isHex){
			textAreaForeground = Color.YELLOW;
		} else if(!isInput && !isHex){
			textAreaForeground = Color.GREEN;
		} else if(!isInput && isHex){
			textAreaForeground = Color.CYAN;
		}
		
		textArea.setForeground(textAreaForeground);		
	}
	
	
    private static boolean isPrintable(byte b){
        // Java bytes are signed, so 0x80 to 0xFF are negative, fail this test and show as ".".
        if(32 <= b && b < 127){
            return true;
        }
        return false;
    }
	
	public void append(byte b){		
        if(isHex){
	        //16개의 데이터 당 줄바꿈.
            if(count > 0){
                // A space goes before every byte but the first, and a newline every 16 bytes:
                // count 16 starts a new line, count 17 gets a space.
                if((count & 0xf) == 0)      textArea.append("\n");
                else                        textArea.append(" ");
            }
            // Masking prints the byte unsigned, so (byte)-1 shows as "ff", not a sign-extended
            // value.
            textArea.append(String.format("%02x", (b & 0xff)));
        } else {
            if(isPrintable(b)){
                textArea.append(String.valueOf((char)b));
            } else {
                textArea.append(".");
            }
        }
        count++;		
	}
}
