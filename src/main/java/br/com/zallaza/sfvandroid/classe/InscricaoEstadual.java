/*
 * Checks a state registration number against the check-digit rule of its state. valida cleans the
 * input, picks a rule by the two-letter state code, and either returns normally or throws an
 * Exception whose message names the failure. The helpers build weighted digit sums over a prefix
 * (dv and soma with pesos), turn a sum into a check digit under one of several modulo-11 or
 * modulo-10 variants, and compare it with the digit at a fixed position via d. In every rule the
 * length test runs before the index-based helpers.
 */
package br.com.zallaza.sfvandroid.classe;

/**
 * Validação da inscrição estadual pela UF, conforme as regras de dígito verificador publicadas
 * pelo SINTEGRA. Aceita a inscrição com ou sem pontuação; a mensagem da exceção diz o problema.
 */
public class InscricaoEstadual {

	private InscricaoEstadual() {
	}

	public static void valida(String inscricao, String uf) throws Exception {
		if (uf == null || uf.trim().length() == 0) {
			throw new Exception("UF não informada");
		}
		if (inscricao == null) {
			throw new Exception("inscrição não informada");
		}
		// Keeps only digits and P, so punctuation and spaces disappear: 'P-01100424.3/002' becomes
		// 'P011004243002'.
		String ie = inscricao.toUpperCase().replaceAll("[^0-9P]", "");
		uf = uf.trim().toUpperCase();
		// A leading P survives only for SP, where it marks the rural-producer form; everywhere
		// else every P is dropped, so input with no digits ends up empty.
		if (!uf.equals("SP") || !ie.startsWith("P")) {
			ie = ie.replace("P", "");
		}
		if (ie.length() == 0) {
			throw new Exception("inscrição não informada");
		}
		boolean valida;
		// An unknown state code throws before any digit is checked; a known code whose rule fails
		// reaches the generic invalid message below.
		switch (uf) {
			case "AC": valida = tamanho(ie, 13) && ie.startsWith("01") && doisDigitosMod11(ie, 13); break;
			// AL takes the sum times 10, modulo 11, and the final % 10 maps 10 to 0; the third
			// digit must be 0, 3, 5, 7 or 8.
			case "AL": valida = tamanho(ie, 9) && ie.startsWith("24") && "03578".indexOf(ie.charAt(2)) >= 0
					&& dv(ie, 8, pesos(9, 2)) * 10 % 11 % 10 == d(ie, 8); break;
			case "AP": valida = tamanho(ie, 9) && ie.startsWith("03") && validaAP(ie); break;
			case "AM": valida = tamanho(ie, 9) && validaAM(ie); break;
			case "BA": valida = (ie.length() == 8 || ie.length() == 9) && validaBA(ie); break;
			case "CE":
			case "PB":
			case "PI":
			// Four states share one rule: weights 9..2 over eight digits, and the check digit is
			// 11 minus the remainder, with 10 and 11 giving 0.
			case "SE": valida = tamanho(ie, 9) && onzeMenosRestoOuZero(dv(ie, 8, pesos(9, 2))) == d(ie, 8); break;
			case "DF": valida = tamanho(ie, 13) && ie.startsWith("07") && doisDigitosMod11(ie, 13); break;
			case "ES":
			case "SC": valida = tamanho(ie, 9) && mod11(dv(ie, 8, pesos(9, 2))) == d(ie, 8); break;
			case "GO": valida = tamanho(ie, 9) && validaGO(ie); break;
			case "MA": valida = tamanho(ie, 9) && ie.startsWith("12") && mod11(dv(ie, 8, pesos(9, 2))) == d(ie, 8); break;
			// MT is left-padded with zeros to 11 digits, so shorter entries such as nine digits
			// are accepted; longer ones keep their length and fail tamanho.
			case "MT": ie = zerosAEsquerda(ie, 11);
				valida = tamanho(ie, 11) && mod11(dv(ie, 10, new int[]{3, 2, 9, 8, 7, 6, 5, 4, 3, 2})) == d(ie, 10); break;
			case "MS": valida = tamanho(ie, 9) && validaMS(ie); break;
			case "MG": valida = tamanho(ie, 13) && validaMG(ie); break;
			case "PA": valida = tamanho(ie, 9) && ie.startsWith("15") && mod11(dv(ie, 8, pesos(9, 2))) == d(ie, 8); break;
			// PR has check digits at positions 8 and 9, and the second sum includes the first
			// check digit with weight 4.
			case "PR": valida = tamanho(ie, 10)
					&& onzeMenosRestoOuZero(dv(ie, 8, new int[]{3, 2, 7, 6, 5, 4, 3, 2})) == d(ie, 8)
					&& onzeMenosRestoOuZero(dv(ie, 9, new int[]{4, 3, 2, 7, 6, 5, 4, 3, 2})) == d(ie, 9); break;
			case "PE": valida = validaPE(ie); break;
			case "RJ": valida = tamanho(ie, 8) && mod11(dv(ie, 7, new int[]{2, 7, 6, 5, 4, 3, 2})) == d(ie, 7); break;
			// RN accepts 9 or 10 digits; the weights start at the length (10..2 for 10 digits),
			// and the last digit is the check digit.
			case "RN": valida = (ie.length() == 9 || ie.length() == 10) && ie.startsWith("20")
					&& dv(ie, ie.length() - 1, pesos(ie.length(), 2)) * 10 % 11 % 10 == d(ie, ie.length() - 1); break;
			case "RS": valida = tamanho(ie, 10) && onzeMenosRestoOuZero(dv(ie, 9, new int[]{2, 9, 8, 7, 6, 5, 4, 3, 2})) == d(ie, 9); break;
			case "RO": valida = validaRO(ie); break;
			// RR uses weights 1..8 and the remainder modulo 9 instead of 11.
			case "RR": valida = tamanho(ie, 9) && ie.startsWith("24") && dv(ie, 8, new int[]{1, 2, 3, 4, 5, 6, 7, 8}) % 9 == d(ie, 8); break;
			case "SP": valida = validaSP(ie); break;
			case "TO": valida = validaTO(ie); break;
			default: throw new Exception("UF " + uf + " inválida");
		}
		if (!valida) {
			throw new Exception("inscrição inválida para a UF " + uf);
		}
	}

	private static boolean tamanho(String ie, int tamanho) {
		return ie.length() == tamanho;
	}

	/**
	 * Numeric value of the character at posicao, meaningful only for '0'..'9'; a position past the
	 * end throws StringIndexOutOfBoundsException.
	 */
	private static int d(String ie, int posicao) {
		return ie.charAt(posicao) - '0';
	}

	/** Pesos decrescentes de inicio até fim: pesos(9, 2) = 9,8,...,2. */
	private static int[] pesos(int inicio, int fim) {
		int[] pesos = new int[inicio - fim + 1];
		for (int i = 0; i < pesos.length; i++) {
			pesos[i] = inicio - i;
		}
		return pesos;
	}

	/** Soma dos dígitos (a partir do primeiro) multiplicados pelos pesos; usa os primeiros 'quantidade'. */
	private static int dv(String ie, int quantidade, int[] pesos) {
		// Callers must supply at least quantidade weights and at least quantidade digits.
		return soma(ie, 0, quantidade, pesos);
	}

	private static int soma(String ie, int inicio, int quantidade, int[] pesos) {
		int soma = 0;
		// Digit inicio+i pairs with pesos[i], so the weights align with the start of the slice;
		// validaRO relies on this to skip the first three digits.
		for (int i = 0; i < quantidade; i++) {
			soma += d(ie, inicio + i) * pesos[i];
		}
		return soma;
	}

	/** Resto 0 ou 1 dá 0; os demais, 11 - resto. */
	private static int mod11(int soma) {
		// Example: sum 100 gives remainder 1, so 0; sum 105 gives remainder 6, so 5.
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	/** 11 - resto; 10 ou 11 dão 0. */
	private static int onzeMenosRestoOuZero(int soma) {
		// Example: sum 100 gives 11 - 1 = 10, so 0; sum 110 gives 11, so 0; sum 105 gives 5.
		int digito = 11 - soma % 11;
		return digito >= 10 ? 0 : digito;
	}

	private static String zerosAEsquerda(String ie, int tamanho) {
		StringBuilder sb = new StringBuilder(ie);
		// Input already at or beyond tamanho comes back unchanged.
		while (sb.length() < tamanho) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** AC e DF: 13 dígitos, dois verificadores módulo 11. */
	private static boolean doisDigitosMod11(String ie, int tamanho) {
		// The first check digit at index 11 comes from the first 11 digits, then the second at
		// index 12 from the first 12, which include the first check digit.
		return onzeMenosRestoOuZero(dv(ie, 11, new int[]{4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2})) == d(ie, 11)
				&& onzeMenosRestoOuZero(dv(ie, 12, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2})) == d(ie, 12);
	}

	private static boolean validaAP(String ie) {
		long numero = Long.parseLong(ie.substring(0, 8));
		int p = 0, digitoD = 0;
		// The first eight digits choose the constants: 3000001–3017000 gives p = 5,
		// 3017001–3019022 gives p = 9 and digitoD = 1, and anything else gives 0 and 0. p is added
		// to the sum, and digitoD is used when 11 minus the remainder is 11.
		if (numero >= 3000001 && numero <= 3017000) {
			p = 5;
		} else if (numero >= 3017001 && numero <= 3019022) {
			p = 9;
			digitoD = 1;
		}
		int digito = 11 - (p + dv(ie, 8, pesos(9, 2))) % 11;
		if (digito == 10) {
			digito = 0;
		} else if (digito == 11) {
			digito = digitoD;
		}
		return digito == d(ie, 8);
	}

	private static boolean validaAM(String ie) {
		int soma = dv(ie, 8, pesos(9, 2));
		// Sums below 11 give 11 minus the sum directly (sum 7 gives 4); larger sums use mod11.
		int digito = soma < 11 ? 11 - soma : mod11(soma);
		return digito == d(ie, 8);
	}

	/** 8 ou 9 dígitos; o segundo verificador (último) é calculado antes do primeiro. */
	private static boolean validaBA(String ie) {
		int base = ie.length() - 2;
		char referencia = ie.length() == 8 ? ie.charAt(0) : ie.charAt(1);
		// The reference digit (the first for 8 digits, the second for 9) selects modulo 10 when it
		// is 0–5 or 8, and modulo 11 otherwise.
		boolean modulo10 = "0123458".indexOf(referencia) >= 0;
		int modulo = modulo10 ? 10 : 11;
		// With 8 digits, base = 6, and the last digit comes from digits 0–5 with weights 7..2.
		// Position 6 then comes from those six digits plus that check digit, with weights 8..2. A
		// wrong last digit fails before the other is computed.
		int segundo = digitoBA(soma(ie, 0, base, pesos(base + 1, 2)), modulo);
		if (segundo != d(ie, base + 1)) {
			return false;
		}
		String comSegundo = ie.substring(0, base) + segundo;
		int primeiro = digitoBA(soma(comSegundo, 0, base + 1, pesos(base + 2, 2)), modulo);
		return primeiro == d(ie, base);
	}

	private static int digitoBA(int soma, int modulo) {
		// Modulo 10: remainder 0 gives 0, otherwise 10 minus the remainder. Modulo 11: remainder 0
		// or 1 gives 0, otherwise 11 minus the remainder.
		int resto = soma % modulo;
		if (modulo == 10) {
			return resto == 0 ? 0 : 10 - resto;
		}
		return resto < 2 ? 0 : 11 - resto;
	}

	private static boolean validaGO(String ie) {
		int resto = dv(ie, 8, pesos(9, 2)) % 11;
		long numero = Long.parseLong(ie.substring(0, 8));
		int digito;
		if (resto == 0) {
			digito = 0;
		} else if (resto == 1) {
			// Remainder 1 gives 1 only for base numbers 10103105–10119997, and 0 otherwise.
			digito = (numero >= 10103105 && numero <= 10119997) ? 1 : 0;
		} else {
			digito = 11 - resto;
		}
		// Base number 11094402 is accepted with check digit 0 or 1, whatever the computed value.
		return digito == d(ie, 8) || (numero == 11094402 && d(ie, 8) <= 1);
	}

	private static boolean validaMS(String ie) {
		int resto = dv(ie, 8, pesos(9, 2)) % 11;
		// Remainder 1 gives 10, which the next line turns into 0.
		int digito = resto == 0 ? 0 : 11 - resto;
		return (digito > 9 ? 0 : digito) == d(ie, 8);
	}

	/** AAABBBBBBCCDD: 1º verificador com um 0 após o município e pesos 1,2 somando os algarismos. */
	private static boolean validaMG(String ie) {
		// Builds 12 digits: the first three, a 0, then the next eight; the check digits at 11 and
		// 12 are left out.
		String comZero = ie.substring(0, 3) + "0" + ie.substring(3, 11);
		int soma = 0;
		for (int i = 0; i < comZero.length(); i++) {
			// Weights alternate 1, 2 from the first digit, and two-digit products add their
			// digits: 7×2 = 14 contributes 1 + 4 = 5.
			int produto = d(comZero, i) * (i % 2 == 0 ? 1 : 2);
			soma += produto / 10 + produto % 10;
		}
		// This is the distance to the next multiple of ten: sum 43 gives 7, and sum 40 gives 0.
		int primeiro = (10 - soma % 10) % 10;
		if (primeiro != d(ie, 11)) {
			return false;
		}
		// The second check digit is computed over the original first 12 digits, so it includes the
		// first check digit.
		return mod11(dv(ie, 12, new int[]{3, 2, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2})) == d(ie, 12);
	}

	/** eFisco com 9 dígitos ou o formato antigo (CACEPE) com 14. */
	private static boolean validaPE(String ie) {
		if (ie.length() == 9) {
			// Position 7 comes from digits 0–6 with weights 8..2, and position 8 from digits 0–7
			// with weights 9..2.
			return mod11(dv(ie, 7, pesos(8, 2))) == d(ie, 7) && mod11(dv(ie, 8, pesos(9, 2))) == d(ie, 8);
		}
		if (ie.length() == 14) {
			int digito = 11 - dv(ie, 13, new int[]{5, 4, 3, 2, 1, 9, 8, 7, 6, 5, 4, 3, 2}) % 11;
			// When 11 minus the remainder is above 9 it is reduced by 10, so 10 gives 0 and 11
			// gives 1.
			return (digito > 9 ? digito - 10 : digito) == d(ie, 13);
		}
		return false;
	}

	/** 14 dígitos ou o formato antigo com 9 (3 do município fora do cálculo). */
	private static boolean validaRO(String ie) {
		int digito;
		if (ie.length() == 14) {
			digito = 11 - dv(ie, 13, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}) % 11;
			return (digito >= 10 ? digito - 10 : digito) == d(ie, 13);
		}
		if (ie.length() == 9) {
			// In the 9-digit form only digits 3–7 count, with weights 6..2, and the ninth digit is
			// the check digit.
			digito = 11 - soma(ie, 3, 5, pesos(6, 2)) % 11;
			return (digito >= 10 ? digito - 10 : digito) == d(ie, 8);
		}
		return false;
	}

	/** 12 dígitos, ou produtor rural: P + 8 dígitos + verificador + 3 dígitos. */
	private static boolean validaSP(String ie) {
		// Both forms use these weights for the first check digit, taking the remainder modulo 11
		// and then modulo 10, so remainder 10 gives 0.
		int[] pesosPrimeiro = {1, 3, 4, 5, 6, 7, 8, 10};
		if (ie.startsWith("P")) {
			String rural = ie.substring(1);
			// Example 'P011004243002': digits 0,1,1,0,0,4,2,4 give 91, and 91 % 11 = 3, which
			// matches position 8.
			return rural.length() == 12 && rural.matches("[0-9]+")
					&& dv(rural, 8, pesosPrimeiro) % 11 % 10 == d(rural, 8);
		}
		// The second check digit, at position 11, is computed over the first 11 digits, which
		// include the first check digit.
		return tamanho(ie, 12)
				&& dv(ie, 8, pesosPrimeiro) % 11 % 10 == d(ie, 8)
				&& dv(ie, 11, new int[]{3, 2, 10, 9, 8, 7, 6, 5, 4, 3, 2}) % 11 % 10 == d(ie, 11);
	}

	/** 9 dígitos, ou 11 com o tipo (3º e 4º dígitos: 01, 02, 03 ou 99) fora do cálculo. */
	private static boolean validaTO(String ie) {
		if (ie.length() == 11) {
			String tipo = ie.substring(2, 4);
			if (!(tipo.equals("01") || tipo.equals("02") || tipo.equals("03") || tipo.equals("99"))) {
				return false;
			}
			// Removing the two type digits leaves nine, which are checked like the short form.
			ie = ie.substring(0, 2) + ie.substring(4);
		}
		return tamanho(ie, 9) && mod11(dv(ie, 8, pesos(9, 2))) == d(ie, 8);
	}
}
