/*
 * Maps an error code, given as a string, to a Korean message to show the user. The lookup is
 * static and keeps no state, so it can be called from anywhere in any order.
 */
package com.bravitra.agplove53.y2014.gunsanbus.error;

/**
 * 사용자에게 보여줄 오류메세지
 *
 */
public class ErrorMessages {

	public static String getErrorMessage(String errorCode){
		// Default for any code without a case, such as "404" or an empty string, which falls
		// through the switch unchanged.
		String message = "요청한 정보를 가져오지 못했습니다.";
		
		// A switch on a String throws NullPointerException for null, so callers must pass a
		// non-null code.
		switch(errorCode){
			case "0" : message = "정상적으로 처리되었습니다."; break;
			case "1" : message = "시스템 에러가 발생하였습니다."; break;
			case "2" : message = "필수 요청 Parameter가 존재하지 않습니다."; break;
			case "3" : message = "필수 요청 Parameter가 잘못되었습니다."; break;
			case "4" : message = "결과가 존재하지 않습니다."; break;
			case "5" : message = "필수 요청 Parameter(인증키)가 존재하지 않습니다."; break;
			case "6" : message = "등록되지 않은 키 입니다."; break;
			case "7" : message = "사용할 수 없는(등록은 되었으나, 일시적으로 사용중지된) 키입니다."; break;
			case "8" : message = "요청 제한을 초과하였습니다."; break;
			case "20" : message = "잘못된 위치로 요청하였습니다. 위경도 좌표값이 정확한지 확인하십시오."; break;
			case "21" : message = "노선번호는 1자리 이상 입력하세요."; break;
			case "22" : message = "정류소 명/번호는 1자리 이상 입력하세요."; break;
			case "23" : message = "버스 도착 정보가 존재하지 않습니다."; break;
			case "31" : message = "존재하지 않는 출발 정류소 아이디(ID)/번호 입니다."; break;
			case "32" : message = "존재하지 않는 도착 정류소 아이디(ID)/번호 입니다."; break;
			case "99" : message = "API서비스 준비중입니다."; break;
			// Codes 500 and 503 share the same text and differ only in the bracketed code.
			case "500" : message = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 500, Internal Server Error ]"; break;
			case "503" : message = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 503, Service Unavailable ]"; break;
			case "1100" : message = "위젯 정보가 존재하지 않습니다. 위젯을 재생성 해보세요."; break;
			// Codes 2001 to 2003 name the delayed outside system, while 2004 and 2005 give generic
			// delay text.
			case "2001" : message = "서울시 대중교통정보시스템(m.bus.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다."; break;
			case "2002" : message = "경기도 버스정보시스템(www.gbis.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다."; break;
			case "2003" : message = "인천버스정보관리시스템(bus.incheon.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다."; break;
			case "2004" : message = "일시적으로 데이터 처리가 지연되고 있습니다.\n\n잠시후 다시 시도하시기 바랍니다."; break;
			case "2005" : message = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다."; break;
		}
		
		return message;
	}
}
