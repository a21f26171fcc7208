package iuap.ref.environment;

import org.springframework.web.client.RestTemplate;

/**
 * 调用参照服务的 RestTemplate (JSON 请求与应答)
 */
public class ReferRestTemplate extends RestTemplate {
}
