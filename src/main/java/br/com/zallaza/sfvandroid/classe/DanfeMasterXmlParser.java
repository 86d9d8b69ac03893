/*
 * Turns an NF-e XML stream into a DanfeMaster tree. parse builds a DOM, finds infNFe whether the
 * root is nfeProc, NFe or infNFe itself, and hands each section to a get* method that copies
 * element text into the matching DanfeMaster* object. Three helpers do the lookups: filho for the
 * first matching descendant, texto for trimmed text or "", and filhosDiretos for repeated children
 * such as det and pag. Each get* returns null for an absent section. The protocol is read from the
 * document root because it sits outside infNFe.
 */
package br.com.zallaza.sfvandroid.classe;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Lê o XML da NF-e (nfeProc ou NFe) e monta o DanfeMaster com as classes DanfeMaster*. Os valores
 * ficam como texto; um elemento ausente deixa "" ou o objeto nulo.
 */
public class DanfeMasterXmlParser {

	/**
	 * Closes the stream itself in every case. Parse errors propagate, and a document without
	 * infNFe raises an Exception naming the tag.
	 */
	public DanfeMaster parse(InputStream inputStream) throws Exception {
		Document documento;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			try {
				// A parser that does not know this feature throws ParserConfigurationException;
				// the fallback then only turns off entity expansion, and DOCTYPEs are still
				// accepted.
				fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				fabrica.setExpandEntityReferences(false);
			}
			// The factory stays namespace-unaware, so every tag comparison below uses the raw
			// qualified name, and a prefixed element would not match.
			documento = fabrica.newDocumentBuilder().parse(inputStream);
		} finally {
			// Closing in finally releases the stream even when parsing throws; the caller must not
			// read from it again.
			inputStream.close();
		}
		// filho returns the root itself when it already is infNFe, and otherwise the first infNFe
		// below it.
		Element infNFe = filho(documento.getDocumentElement(), DanfeMaster.TAG_NAME);
		if (infNFe == null) {
			throw new Exception("XML sem o elemento " + DanfeMaster.TAG_NAME);
		}
		DanfeMaster danfe = new DanfeMaster();
		String id = infNFe.getAttribute(DanfeMaster.TAG_ATRIBUTO_ID);
		// getAttribute gives "" for a missing attribute, so this keeps an empty or very short
		// value out of setId.
		if (id.length() >= 3) {
			danfe.setId(id);
		}
		// The version goes in as read, "" when absent, with no length check, unlike the id.
		danfe.setVersao(infNFe.getAttribute(DanfeMaster.TAG_ATRIBUTO_VERSAO));
		danfe.setIdentificacao(getIdentificacao(filho(infNFe, DanfeMasterIdentificacao.TAG_NAME)));
		// Model 65 marks an NFC-e. Any other model, or a missing ide, leaves tipoDanfe as
		// DanfeMaster initialised it.
		if (danfe.getIdentificacao() != null && danfe.getIdentificacao().getModelo().equals("65")) {
			danfe.setTipoDanfe(DanfeMaster.TAG_DANFE_TIPO_NFCE);
		}
		// Each section lookup is independent, so one missing section leaves only its own field
		// null.
		danfe.setEmitente(getEmitente(filho(infNFe, DanfeMasterEmitente.TAG_NAME)));
		danfe.setDestinatario(getDestinatario(filho(infNFe, DanfeMasterDestinatario.TAG_NAME)));
		danfe.setRetirada(getRetirada(filho(infNFe, DanfeMasterRetirada.TAG_NAME)));
		danfe.setEntrega(getEntrega(filho(infNFe, DanfeMasterEntrega.TAG_NAME)));
		// Items and payments repeat, so they are read from infNFe's direct children into lists,
		// which are empty when none exist.
		danfe.setListaDetalhamento(getListaDetalhamento(infNFe));
		danfe.setTotal(getTotal(filho(infNFe, DanfeMasterTotal.TAG_NAME)));
		danfe.setTransporte(getTransporte(filho(infNFe, DanfeMasterTransporte.TAG_NAME)));
		danfe.setPagamento(getPagamento(infNFe));
		danfe.setInfoAdicional(getInfoAdicional(filho(infNFe, DanfeMasterInformacaoAdicional.TAG_NAME)));
		// Inside nfeProc, protNFe is a sibling of NFe, so the search starts at the root. A bare
		// NFe root has no protNFe, and setProtocolo receives null.
		danfe.setProtocolo(getProtocolo(filho(documento.getDocumentElement(), DanfeMasterProtocolo.TAG_NAME)));
		return danfe;
	}

	/** Primeiro elemento descendente com o nome dado, ou null. */
	private Element filho(Element pai, String tag) {
		// A null parent passes through, so nested calls such as texto(filho(...), ...) need no
		// checks of their own.
		if (pai == null) {
			return null;
		}
		// Lets parse accept a document whose root is already the wanted element.
		if (pai.getTagName().equals(tag)) {
			return pai;
		}
		// getElementsByTagName walks all descendants in document order, so a matching tag nested
		// deeper can be found before a later direct child.
		NodeList lista = pai.getElementsByTagName(tag);
		return lista.getLength() > 0 ? (Element) lista.item(0) : null;
	}

	/** Texto do primeiro descendente com o nome dado, ou "". */
	private String texto(Element pai, String tag) {
		if (pai == null) {
			return "";
		}
		NodeList lista = pai.getElementsByTagName(tag);
		// getTextContent joins the text of all nested nodes, and trim drops the indentation of
		// pretty-printed XML.
		return lista.getLength() > 0 ? lista.item(0).getTextContent().trim() : "";
	}

	/**
	 * Returns only immediate element children with exactly this tag, in document order. The
	 * ArrayList is new and the caller may change it, as getPagamento does.
	 */
	private List<Element> filhosDiretos(Element pai, String tag) {
		List<Element> lista = new ArrayList<Element>();
		// The node-type check skips text, comments and other non-element nodes between elements.
		for (Node no = pai.getFirstChild(); no != null; no = no.getNextSibling()) {
			if (no.getNodeType() == Node.ELEMENT_NODE && ((Element) no).getTagName().equals(tag)) {
				lista.add((Element) no);
			}
		}
		return lista;
	}

	/**
	 * The ide fields are copied one to one; only dhSaiEnt is reshaped, and the model read here
	 * drives the NFC-e choice in parse.
	 */
	private DanfeMasterIdentificacao getIdentificacao(Element ide) {
		if (ide == null) {
			return null;
		}
		DanfeMasterIdentificacao identificacao = new DanfeMasterIdentificacao();
		// Every field comes through texto, so a missing tag stores "" and an ide with no known
		// children still yields an object.
		identificacao.setUF(texto(ide, DanfeMasterIdentificacao.TAG_UF));
		identificacao.setCodigoNF(texto(ide, DanfeMasterIdentificacao.TAG_CNF));
		identificacao.setNaturezaOperacao(texto(ide, DanfeMasterIdentificacao.TAG_NATOP));
		identificacao.setIndicadorFormaDePgto(texto(ide, DanfeMasterIdentificacao.TAG_INDPAG));
		identificacao.setModelo(texto(ide, DanfeMasterIdentificacao.TAG_MOD));
		identificacao.setSerie(texto(ide, DanfeMasterIdentificacao.TAG_SERIE));
		identificacao.setNumeroNF(texto(ide, DanfeMasterIdentificacao.TAG_NNF));
		identificacao.setDataEmissao(texto(ide, DanfeMasterIdentificacao.TAG_DEMI));
		// dhSaiEnt (aaaa-mm-ddThh:mm:ss-03:00) vira data dd/mm/aaaa e hora hh:mm:ss.
		String saida = texto(ide, DanfeMasterIdentificacao.TAG_DSAIENT);
		if (saida.contains("T")) {
			String[] partes = saida.split("T");
			// A date part that does not split into exactly three pieces leaves dataSaida unset,
			// while the time is still stored.
			String[] data = partes[0].split("-");
			if (data.length == 3) {
				identificacao.setDataSaida(data[2] + "/" + data[1] + "/" + data[0]);
			}
			// Keeps the first 8 characters and drops the offset, so "hh:mm:ss-03:00" becomes
			// "hh:mm:ss"; a shorter time part is kept whole.
			identificacao.setHoraSaida(partes[1].substring(0, Math.min(8, partes[1].length())));
		} else {
			// Without a T, the raw text, possibly "", goes to dataSaida and horaSaida is left
			// alone.
			identificacao.setDataSaida(saida);
		}
		identificacao.setTipoNotaFiscal(texto(ide, DanfeMasterIdentificacao.TAG_TPNF));
		identificacao.setCodigoMunicipio(texto(ide, DanfeMasterIdentificacao.TAG_CMUNFG));
		identificacao.setTipoImpressao(texto(ide, DanfeMasterIdentificacao.TAG_TPIMP));
		identificacao.setTipoEmissao(texto(ide, DanfeMasterIdentificacao.TAG_TPEMISS));
		identificacao.setDigitoVerificador(texto(ide, DanfeMasterIdentificacao.TAG_CDV));
		identificacao.setAmbiente(texto(ide, DanfeMasterIdentificacao.TAG_TPAMB));
		identificacao.setFinalidadeNFe(texto(ide, DanfeMasterIdentificacao.TAG_FINNFE));
		identificacao.setProcessoEmissao(texto(ide, DanfeMasterIdentificacao.TAG_PROCEMI));
		identificacao.setVersaoProcessoEmissao(texto(ide, DanfeMasterIdentificacao.TAG_VERPROC));
		identificacao.setIndicaConsumidorFinal(texto(ide, DanfeMasterIdentificacao.TAG_INDFINAL));
		// When the reference group is absent, filho returns null and texto turns that into "".
		identificacao.setNfeRef(texto(filho(ide, DanfeMasterIdentificacao.TAG_HEAD_NF_REF), DanfeMasterIdentificacao.TAG_NF_REF));
		identificacao.setIdDestino(texto(ide, DanfeMasterIdentificacao.TAG_ID_DEST));
		identificacao.setIndPres(texto(ide, DanfeMasterIdentificacao.TAG_IND_PRES));
		return identificacao;
	}

	/**
	 * texto searches every descendant of emit, so a tag missing at the issuer level but present
	 * inside the address would be taken from the address.
	 */
	private DanfeMasterEmitente getEmitente(Element emit) {
		if (emit == null) {
			return null;
		}
		DanfeMasterEmitente emitente = new DanfeMasterEmitente();
		emitente.setCnpj(texto(emit, DanfeMasterEmitente.TAG_CNPJ));
		emitente.setRazaoSocial(texto(emit, DanfeMasterEmitente.TAG_RAZAOSOCIAL));
		emitente.setNomeFantasia(texto(emit, DanfeMasterEmitente.TAG_NOMEFANTASIA));
		emitente.setIE(texto(emit, DanfeMasterEmitente.TAG_IE));
		// The address object is created only when the address element exists; otherwise
		// setEndereco is never called.
		Element ender = filho(emit, DanfeMasterEmitenteEndereco.TAG_NAME);
		if (ender != null) {
			DanfeMasterEmitenteEndereco endereco = new DanfeMasterEmitenteEndereco();
			endereco.setLogradouro(texto(ender, DanfeMasterEmitenteEndereco.TAG_XLGR));
			endereco.setNumero(texto(ender, DanfeMasterEmitenteEndereco.TAG_NRO));
			endereco.setComplemento(texto(ender, DanfeMasterEmitenteEndereco.TAG_CPL));
			endereco.setBairro(texto(ender, DanfeMasterEmitenteEndereco.TAG_BAIRRO));
			endereco.setIdMunicipio(texto(ender, DanfeMasterEmitenteEndereco.TAG_CMUN));
			endereco.setNomeMunicipio(texto(ender, DanfeMasterEmitenteEndereco.TAG_XMUN));
			endereco.setUF(texto(ender, DanfeMasterEmitenteEndereco.TAG_UF));
			endereco.setCEP(texto(ender, DanfeMasterEmitenteEndereco.TAG_CEP));
			endereco.setIdPais(texto(ender, DanfeMasterEmitenteEndereco.TAG_CPAIS));
			endereco.setNomePais(texto(ender, DanfeMasterEmitenteEndereco.TAG_XPAIS));
			endereco.setFone(texto(ender, DanfeMasterEmitenteEndereco.TAG_FONE));
			emitente.setEndereco(endereco);
		}
		return emitente;
	}

	/**
	 * Reading the recipient mirrors the issuer, adding CPF, the foreign id and the IE indicator.
	 */
	private DanfeMasterDestinatario getDestinatario(Element dest) {
		if (dest == null) {
			return null;
		}
		DanfeMasterDestinatario destinatario = new DanfeMasterDestinatario();
		// Both CNPJ and CPF are read; whichever is absent from the XML is stored as "".
		destinatario.setCnpj(texto(dest, DanfeMasterDestinatario.TAG_CNPJ));
		destinatario.setCpf(texto(dest, DanfeMasterDestinatario.TAG_CPF));
		destinatario.setIDEstrangeiro(texto(dest, DanfeMasterDestinatario.TAG_ID_ESTRANGEIRO));
		destinatario.setNome(texto(dest, DanfeMasterDestinatario.TAG_NOME));
		destinatario.setIEDest(texto(dest, DanfeMasterDestinatario.TAG_IE_DEST));
		destinatario.setIE(texto(dest, DanfeMasterDestinatario.TAG_IE));
		// The same rule as the issuer applies: no address element means no address object.
		Element ender = filho(dest, DanfeMasterDestinatarioEndereco.TAG_NAME);
		if (ender != null) {
			DanfeMasterDestinatarioEndereco endereco = new DanfeMasterDestinatarioEndereco();
			endereco.setLogradouro(texto(ender, DanfeMasterDestinatarioEndereco.TAG_XLGR));
			endereco.setNumero(texto(ender, DanfeMasterDestinatarioEndereco.TAG_NRO));
			endereco.setComplemento(texto(ender, DanfeMasterDestinatarioEndereco.TAG_CPL));
			endereco.setBairro(texto(ender, DanfeMasterDestinatarioEndereco.TAG_BAIRRO));
			endereco.setIdMunicipio(texto(ender, DanfeMasterDestinatarioEndereco.TAG_CMUN));
			endereco.setNomeMunicipio(texto(ender, DanfeMasterDestinatarioEndereco.TAG_XMUN));
			endereco.setUF(texto(ender, DanfeMasterDestinatarioEndereco.TAG_UF));
			endereco.setCEP(texto(ender, DanfeMasterDestinatarioEndereco.TAG_CEP));
			endereco.setIdPais(texto(ender, DanfeMasterDestinatarioEndereco.TAG_CPAIS));
			endereco.setNomePais(texto(ender, DanfeMasterDestinatarioEndereco.TAG_XPAIS));
			endereco.setFone(texto(ender, DanfeMasterDestinatarioEndereco.TAG_FONE));
			destinatario.setEndereco(endereco);
		}
		return destinatario;
	}

	/**
	 * Pickup fields are read straight from the element's descendants, with no nested address
	 * object.
	 */
	private DanfeMasterRetirada getRetirada(Element elemento) {
		if (elemento == null) {
			return null;
		}
		DanfeMasterRetirada retirada = new DanfeMasterRetirada();
		retirada.setCnpj(texto(elemento, DanfeMasterRetirada.TAG_CNPJ));
		retirada.setLogradouro(texto(elemento, DanfeMasterRetirada.TAG_XLGR));
		retirada.setNumero(texto(elemento, DanfeMasterRetirada.TAG_NRO));
		retirada.setComplemento(texto(elemento, DanfeMasterRetirada.TAG_XCPL));
		retirada.setBairro(texto(elemento, DanfeMasterRetirada.TAG_XBAIRRO));
		retirada.setIdMunicipio(texto(elemento, DanfeMasterRetirada.TAG_CMUN));
		retirada.setNomeMunicipio(texto(elemento, DanfeMasterRetirada.TAG_XMUN));
		retirada.setUF(texto(elemento, DanfeMasterRetirada.TAG_UF));
		return retirada;
	}

	/**
	 * Has the same shape as getRetirada, filled from the delivery element.
	 */
	private DanfeMasterEntrega getEntrega(Element elemento) {
		if (elemento == null) {
			return null;
		}
		DanfeMasterEntrega entrega = new DanfeMasterEntrega();
		entrega.setCnpj(texto(elemento, DanfeMasterEntrega.TAG_CNPJ));
		entrega.setLogradouro(texto(elemento, DanfeMasterEntrega.TAG_XLGR));
		entrega.setNumero(texto(elemento, DanfeMasterEntrega.TAG_NRO));
		entrega.setComplemento(texto(elemento, DanfeMasterEntrega.TAG_XCPL));
		entrega.setBairro(texto(elemento, DanfeMasterEntrega.TAG_XBAIRRO));
		entrega.setIdMunicipio(texto(elemento, DanfeMasterEntrega.TAG_CMUN));
		entrega.setNomeMunicipio(texto(elemento, DanfeMasterEntrega.TAG_XMUN));
		entrega.setUF(texto(elemento, DanfeMasterEntrega.TAG_UF));
		return entrega;
	}

	/**
	 * Items keep the XML order, and a det missing prod or imposto still yields a detalhamento with
	 * that part null.
	 */
	private List<DanfeMasterDetalhamento> getListaDetalhamento(Element infNFe) {
		List<DanfeMasterDetalhamento> lista = new ArrayList<DanfeMasterDetalhamento>();
		// Using filhosDiretos keeps det at the infNFe level, so det-named elements nested deeper
		// are not counted.
		for (Element det : filhosDiretos(infNFe, DanfeMasterDetalhamento.TAG_NAME)) {
			DanfeMasterDetalhamento detalhamento = new DanfeMasterDetalhamento();
			// nItem is kept as text; a missing attribute gives "".
			detalhamento.setNumeroItem(det.getAttribute(DanfeMasterDetalhamento.TAG_ATRIBUTO_NITEM));
			// filho picks the first match anywhere inside this det, never from another item.
			detalhamento.setProduto(getProduto(filho(det, DanfeMasterDetalhamentoProduto.TAG_NAME)));
			detalhamento.setImposto(getImposto(filho(det, DanfeMasterDetalhamentoImposto.TAG_NAME)));
			lista.add(detalhamento);
		}
		return lista;
	}

	private DanfeMasterDetalhamentoProduto getProduto(Element prod) {
		if (prod == null) {
			return null;
		}
		DanfeMasterDetalhamentoProduto produto = new DanfeMasterDetalhamentoProduto();
		produto.setIdProduto(texto(prod, DanfeMasterDetalhamentoProduto.TAG_CPROD));
		produto.setCodigoEAN(texto(prod, DanfeMasterDetalhamentoProduto.TAG_CEAN));
		produto.setNomeProduto(texto(prod, DanfeMasterDetalhamentoProduto.TAG_XPROD));
		produto.setCFOP(texto(prod, DanfeMasterDetalhamentoProduto.TAG_CFOP));
		produto.setUnidadeComercial(texto(prod, DanfeMasterDetalhamentoProduto.TAG_UCOM));
		produto.setQuantidadeComercial(texto(prod, DanfeMasterDetalhamentoProduto.TAG_QCOM));
		produto.setValorUnitarioComercial(texto(prod, DanfeMasterDetalhamentoProduto.TAG_VUNCOM));
		produto.setValorTotalBruto(texto(prod, DanfeMasterDetalhamentoProduto.TAG_VPROD));
		produto.setTributoEAN(texto(prod, DanfeMasterDetalhamentoProduto.TAG_CEANTRIB));
		produto.setUnidadeTributavel(texto(prod, DanfeMasterDetalhamentoProduto.TAG_UTRIB));
		produto.setQuantidadeTributavel(texto(prod, DanfeMasterDetalhamentoProduto.TAG_QTRIB));
		produto.setValorUnitarioDeTributacao(texto(prod, DanfeMasterDetalhamentoProduto.TAG_VUNTRIB));
		return produto;
	}

	/**
	 * imposto exists whenever the element does, and the ICMS, PIS and COFINS wrappers each appear
	 * only if their own element is present.
	 */
	private DanfeMasterDetalhamentoImposto getImposto(Element elemento) {
		if (elemento == null) {
			return null;
		}
		DanfeMasterDetalhamentoImposto imposto = new DanfeMasterDetalhamentoImposto();

		Element icms = filho(elemento, DanfeMasterDetalhamentoImpostoIcms.TAG_NAME);
		if (icms != null) {
			DanfeMasterDetalhamentoImpostoIcms impostoIcms = new DanfeMasterDetalhamentoImpostoIcms();
			// Only the ICMS00 group is read; any other ICMS group leaves the wrapper attached
			// without setIcms00 being called.
			Element icms00 = filho(icms, DanfeMasterDetalhamentoImpostoIcmsIcms00.TAG_NAME);
			if (icms00 != null) {
				DanfeMasterDetalhamentoImpostoIcmsIcms00 valores = new DanfeMasterDetalhamentoImpostoIcmsIcms00();
				valores.setOrigem(texto(icms00, DanfeMasterDetalhamentoImpostoIcmsIcms00.TAG_ORIG));
				valores.setCST(texto(icms00, DanfeMasterDetalhamentoImpostoIcmsIcms00.TAG_CST));
				valores.setModalidadeBC(texto(icms00, DanfeMasterDetalhamentoImpostoIcmsIcms00.TAG_MODBC));
				valores.setValorBC(texto(icms00, DanfeMasterDetalhamentoImpostoIcmsIcms00.TAG_VBC));
				valores.setAliquotaIcms(texto(icms00, DanfeMasterDetalhamentoImpostoIcmsIcms00.TAG_PICMS));
				valores.setValorIcms(texto(icms00, DanfeMasterDetalhamentoImpostoIcmsIcms00.TAG_VICMS));
				impostoIcms.setIcms00(valores);
			}
			imposto.setIcms(impostoIcms);
		}

		Element pis = filho(elemento, DanfeMasterDetalhamentoImpostoPis.TAG_NAME);
		if (pis != null) {
			DanfeMasterDetalhamentoImpostoPis impostoPis = new DanfeMasterDetalhamentoImpostoPis();
			// Likewise only the PisAliquota group fills values; other PIS groups leave the wrapper
			// empty.
			Element pisAliq = filho(pis, DanfeMasterDetalhamentoImpostoPisPisAliquota.TAG_NAME);
			if (pisAliq != null) {
				DanfeMasterDetalhamentoImpostoPisPisAliquota valores = new DanfeMasterDetalhamentoImpostoPisPisAliquota();
				valores.setCST(texto(pisAliq, DanfeMasterDetalhamentoImpostoPisPisAliquota.TAG_CST));
				valores.setValorBC(texto(pisAliq, DanfeMasterDetalhamentoImpostoPisPisAliquota.TAG_VBC));
				valores.setAliquotaPis(texto(pisAliq, DanfeMasterDetalhamentoImpostoPisPisAliquota.TAG_PPIS));
				valores.setValorPis(texto(pisAliq, DanfeMasterDetalhamentoImpostoPisPisAliquota.TAG_VPIS));
				impostoPis.setPisAliquota(valores);
			}
			imposto.setPis(impostoPis);
		}

		Element cofins = filho(elemento, DanfeMasterDetalhamentoImpostoCofins.TAG_NAME);
		if (cofins != null) {
			DanfeMasterDetalhamentoImpostoCofins impostoCofins = new DanfeMasterDetalhamentoImpostoCofins();
			// For COFINS, too, only the CofinsAliquota group is read.
			Element cofinsAliq = filho(cofins, DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota.TAG_NAME);
			if (cofinsAliq != null) {
				DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota valores = new DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota();
				valores.setCST(texto(cofinsAliq, DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota.TAG_CST));
				valores.setValorBC(texto(cofinsAliq, DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota.TAG_VBC));
				valores.setAliquotaCofins(texto(cofinsAliq, DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota.TAG_PCOFINS));
				valores.setValorCofins(texto(cofinsAliq, DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota.TAG_VCOFINS));
				impostoCofins.setCofinsAliquota(valores);
			}
			imposto.setCofins(impostoCofins);
		}
		return imposto;
	}

	/**
	 * A total object is returned whenever the total element exists, even when it holds no ICMS
	 * totals group.
	 */
	private DanfeMasterTotal getTotal(Element elemento) {
		if (elemento == null) {
			return null;
		}
		DanfeMasterTotal total = new DanfeMasterTotal();
		// Only the ICMS totals group is read; other groups inside the total element are ignored.
		Element tot = filho(elemento, DanfeMasterTotalIcms.TAG_NAME);
		if (tot != null) {
			DanfeMasterTotalIcms icms = new DanfeMasterTotalIcms();
			icms.setValorBaseDeCalculo(texto(tot, DanfeMasterTotalIcms.TAG_VBC));
			icms.setValorTotalIcms(texto(tot, DanfeMasterTotalIcms.TAG_VICMS));
			icms.setValorBaseDeCalculoST(texto(tot, DanfeMasterTotalIcms.TAG_VBCST));
			icms.setValorTotalST(texto(tot, DanfeMasterTotalIcms.TAG_VST));
			icms.setValorTotalProdutos(texto(tot, DanfeMasterTotalIcms.TAG_VPROD));
			icms.setValorTotalFrete(texto(tot, DanfeMasterTotalIcms.TAG_VFRETE));
			icms.setValorTotalSeguro(texto(tot, DanfeMasterTotalIcms.TAG_VSEG));
			icms.setValorTotalDesconto(texto(tot, DanfeMasterTotalIcms.TAG_VDESC));
			icms.setValorTotalII(texto(tot, DanfeMasterTotalIcms.TAG_VII));
			icms.setValorTotalIpi(texto(tot, DanfeMasterTotalIcms.TAG_VIPI));
			icms.setValorTotalPis(texto(tot, DanfeMasterTotalIcms.TAG_VPIS));
			icms.setValorTotalCofins(texto(tot, DanfeMasterTotalIcms.TAG_VCOFINS));
			icms.setValorTotalOutrasDespesas(texto(tot, DanfeMasterTotalIcms.TAG_VOUTRO));
			icms.setValorTotalDaNFe(texto(tot, DanfeMasterTotalIcms.TAG_VNF));
			icms.setValorTotalTributos(texto(tot, DanfeMasterTotalIcms.TAG_VTOTTRIB));
			total.setIcmsTotal(icms);
		}
		return total;
	}

	/**
	 * Returns null only when transp is missing. Otherwise modFrete is always read, and each of the
	 * four groups is attached only when found.
	 */
	private DanfeMasterTransporte getTransporte(Element transp) {
		if (transp == null) {
			return null;
		}
		DanfeMasterTransporte transporte = new DanfeMasterTransporte();
		// modFrete is taken from anywhere under transp, so a same-named tag inside a sub-group
		// could supply it if the top-level one is absent.
		transporte.setModalidadeFrete(texto(transp, DanfeMasterTransporte.TAG_MODFRETE));

		Element elemento = filho(transp, DanfeMasterTransporteTransporta.TAG_NAME);
		if (elemento != null) {
			DanfeMasterTransporteTransporta transporta = new DanfeMasterTransporteTransporta();
			transporta.setCnpj(texto(elemento, DanfeMasterTransporteTransporta.TAG_CNPJ));
			// No leiaute da NF-e o nome da transportadora vem em xNome.
			transporta.setNome(texto(elemento, "xNome"));
			transporta.setIE(texto(elemento, DanfeMasterTransporteTransporta.TAG_IE));
			transporta.setEndereco(texto(elemento, DanfeMasterTransporteTransporta.TAG_XENDER));
			transporta.setMunicipio(texto(elemento, DanfeMasterTransporteTransporta.TAG_XMUN));
			transporta.setUF(texto(elemento, DanfeMasterTransporteTransporta.TAG_UF));
			transporte.setTransporta(transporta);
		}

		elemento = filho(transp, DanfeMasterTransporteVeiculo.TAG_NAME);
		if (elemento != null) {
			DanfeMasterTransporteVeiculo veiculo = new DanfeMasterTransporteVeiculo();
			veiculo.setPlaca(texto(elemento, DanfeMasterTransporteVeiculo.TAG_PLACA));
			veiculo.setUF(texto(elemento, DanfeMasterTransporteVeiculo.TAG_UF));
			veiculo.setRNTC(texto(elemento, DanfeMasterTransporteVeiculo.TAG_RNTC));
			transporte.setVeiculo(veiculo);
		}

		elemento = filho(transp, DanfeMasterTransporteReboque.TAG_NAME);
		if (elemento != null) {
			DanfeMasterTransporteReboque reboque = new DanfeMasterTransporteReboque();
			reboque.setPlaca(texto(elemento, DanfeMasterTransporteReboque.TAG_PLACA));
			reboque.setUF(texto(elemento, DanfeMasterTransporteReboque.TAG_UF));
			reboque.setRNTC(texto(elemento, DanfeMasterTransporteReboque.TAG_RNTC));
			transporte.setReboque(reboque);
		}

		// filho keeps only the first match, so when several vol elements exist only the first is
		// read, along with only the first lacres inside it.
		elemento = filho(transp, DanfeMasterTransporteVolume.TAG_NAME);
		if (elemento != null) {
			DanfeMasterTransporteVolume volume = new DanfeMasterTransporteVolume();
			volume.setQuantidadeVolumes(texto(elemento, DanfeMasterTransporteVolume.TAG_QVOL));
			volume.setEspecieDeVolumes(texto(elemento, DanfeMasterTransporteVolume.TAG_ESP));
			volume.setMarca(texto(elemento, DanfeMasterTransporteVolume.TAG_MARCA));
			volume.setNumeracaoDosVolumes(texto(elemento, DanfeMasterTransporteVolume.TAG_NVOL));
			volume.setPesoLiquido(texto(elemento, DanfeMasterTransporteVolume.TAG_PESOL));
			volume.setPesoBruto(texto(elemento, DanfeMasterTransporteVolume.TAG_PESOB));
			Element lacres = filho(elemento, DanfeMasterTransporteVolumeLacre.TAG_NAME);
			if (lacres != null) {
				DanfeMasterTransporteVolumeLacre lacre = new DanfeMasterTransporteVolumeLacre();
				lacre.setNumeroLacre(texto(lacres, DanfeMasterTransporteVolumeLacre.TAG_NLACRE));
				volume.setLacre(lacre);
			}
			transporte.setVolume(volume);
		}
		return transporte;
	}

	/** pag com detPag (leiaute 4.00) ou pag com tPag/vPag direto (3.10). */
	private List<DanfeMasterPagamento> getPagamento(Element infNFe) {
		List<DanfeMasterPagamento> lista = new ArrayList<DanfeMasterPagamento>();
		// Each pag is handled on its own, so several pag elements add their entries in document
		// order.
		for (Element pag : filhosDiretos(infNFe, DanfeMasterPagamento.TAG_NAME)) {
			List<Element> detalhes = filhosDiretos(pag, DanfeMasterPagamento.TAG_DETPAG);
			// No detPag means the older layout with tPag and vPag directly under pag, so pag
			// itself becomes the single detail. A pag with two detPag yields two entries, and one
			// without yields one.
			if (detalhes.isEmpty()) {
				detalhes.add(pag);
			}
			for (Element detPag : detalhes) {
				DanfeMasterPagamento pagamento = new DanfeMasterPagamento();
				pagamento.setDescricaoFormaDePagamento(texto(detPag, DanfeMasterPagamento.TAG_TPAG));
				pagamento.setValorPorFormaDePagamento(texto(detPag, DanfeMasterPagamento.TAG_VPAG));
				lista.add(pagamento);
			}
		}
		return lista;
	}

	/**
	 * Two free-text fields, each "" when its tag is missing.
	 */
	private DanfeMasterInformacaoAdicional getInfoAdicional(Element infAdic) {
		if (infAdic == null) {
			return null;
		}
		DanfeMasterInformacaoAdicional informacao = new DanfeMasterInformacaoAdicional();
		informacao.setAdicionalFisco(texto(infAdic, DanfeMasterInformacaoAdicional.TAG_INFADFISCO));
		informacao.setComplementar(texto(infAdic, DanfeMasterInformacaoAdicional.TAG_INFCPL));
		return informacao;
	}

	/**
	 * Returns null only when the root has no protNFe element.
	 */
	private DanfeMasterProtocolo getProtocolo(Element protNFe) {
		if (protNFe == null) {
			return null;
		}
		DanfeMasterProtocolo protocolo = new DanfeMasterProtocolo();
		// A protNFe without infProt still returns an empty protocolo object rather than null.
		Element infProt = filho(protNFe, DanfeMasterProtocoloInformacao.TAG_NAME);
		if (infProt != null) {
			DanfeMasterProtocoloInformacao informacao = new DanfeMasterProtocoloInformacao();
			informacao.setTipoDeAmbiente(texto(infProt, DanfeMasterProtocoloInformacao.TAG_TPAMB));
			informacao.setVersaoAplicacao(texto(infProt, DanfeMasterProtocoloInformacao.TAG_VERAPLIC));
			informacao.setChaveNfe(texto(infProt, DanfeMasterProtocoloInformacao.TAG_CHNFE));
			informacao.setDataHoraRecebimento(texto(infProt, DanfeMasterProtocoloInformacao.TAG_RECBTO));
			informacao.setNumeroProtocolo(texto(infProt, DanfeMasterProtocoloInformacao.TAG_NPROT));
			informacao.setDigitalValor(texto(infProt, DanfeMasterProtocoloInformacao.TAG_DIGVAL));
			informacao.setCodigoStatus(texto(infProt, DanfeMasterProtocoloInformacao.TAG_CSTAT));
			informacao.setMotivo(texto(infProt, DanfeMasterProtocoloInformacao.TAG_XMOTIVO));
			protocolo.setProtocoloInformacao(informacao);
		}
		return protocolo;
	}
}
